package RalleTro;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reads JSON text into a tree of JsonNodes with their paths.
 */
public class JsonParser {
   /**
    * The document as one root node with the name and path given. String values are TEXT nodes
    * holding the text (with raw, the JSON string as it is); other values, empty objects and
    * empty arrays hold their JSON text.
    */
   public Vector<JsonNode> parse(String rootPath, String rootName, String json, boolean raw) throws ConnectorException {
      Vector<JsonNode> doc = new Vector<>();
      // The whole text is parsed by JsonBuilder first, so bad JSON throws before any node exists;
      // /json is the root value.
      doc.add(node(rootName, rootPath, JsonBuilder.parse(json).get("/json"), raw));
      return doc;
   }

   private static JsonNode node(String name, String path, Object value, boolean raw) {
      JsonNode node = new JsonNode();
      node.name = name;
      node.path = path;
      // Empty objects and arrays fall through to leaves holding "{}" or "[]", so writing the tree
      // back keeps them.
      if (value instanceof Map && !((Map<?, ?>) value).isEmpty()) {
         for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            node.children.add(node((String) e.getKey(), path + "/" + e.getKey(), e.getValue(), raw));
         }
      } else if (value instanceof List && !((List<?>) value).isEmpty()) {
         List<?> items = (List<?>) value;
         for (int i = 0; i < items.size(); i++) {
            // Items are named "[0]", "[1]" and so on; JsonWriter turns "/[" back into "[" for
            // JsonBuilder paths.
            node.children.add(node("[" + i + "]", path + "/[" + i + "]", items.get(i), raw));
         }
      } else if (value instanceof String && ((String) value).startsWith("\"") && !raw) {
         node.value = ConfigUtils.stripQuotes((String) value, true);
         node.nodeType = JsonNodeTypes.TEXT;
      } else {
         node.value = JsonBuilder.write(value);
      }
      return node;
   }
}
