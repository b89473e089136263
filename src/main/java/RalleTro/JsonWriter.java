package RalleTro;

import java.util.Vector;

/**
 * Edits and writes a JsonParser tree. A node's place in the JSON written is its path, so a node
 * whose path was changed moves there.
 */
public final class JsonWriter {
   private JsonWriter() {
   }

   /** Removes the node with the path, wherever it is in the tree. */
   public static void removeNode(Vector<JsonNode> nodes, String path) {
      for (JsonNode node : nodes) {
         if (node.path.equals(path)) {
            nodes.remove(node);
            // Returning right after the removal is needed: going on with the for-each over the
            // changed Vector could throw ConcurrentModificationException. Each Vector loses at
            // most one match.
            return;
         }
         removeNode(node.children, path);
      }
   }

   /** Adds the value as AUTO: a JSON string, or JSON text for the boolean and number types. */
   public static void addNode(Vector<JsonNode> nodes, String[] path, String dataType, String value, boolean f1, boolean f2, boolean f3) {
      addTypedNode(nodes, path, dataType, value, JsonNodeTypes.AUTO, f1, f2, f3);
   }

   /**
    * Sets the value of the node at the path (its parts from the root's name on), adding the nodes
    * missing on the way. The three flags are false in every call and change nothing here.
    */
   public static void addTypedNode(Vector<JsonNode> nodes, String[] path, String dataType, String value, int nodeType, boolean f1, boolean f2,
         boolean f3) {
      JsonNode node = nodes.get(0);
      for (int i = 1; i < path.length; i++) {
         JsonNode next = null;
         for (JsonNode child : node.children) {
            // When several children share the name, the last one is taken.
            next = child.name.equals(path[i]) ? child : next;
         }
         if (next == null) {
            next = new JsonNode();
            next.name = path[i];
            next.path = node.path + "/" + path[i];
            node.children.add(next);
            // A node that gains a child loses its value, since only leaves are written.
            node.value = null;
         }
         node = next;
      }
      // The target becomes a leaf: any children it had are dropped.
      node.children.clear();
      node.value = value;
      // These data types store 1, so the value is written as bare JSON text; any other type is
      // quoted as TEXT.
      node.nodeType = nodeType != JsonNodeTypes.AUTO ? nodeType
            : java.util.Arrays.asList("bool", "decimal", "double", "integer", "int", "long").contains(dataType) ? 1 : JsonNodeTypes.TEXT;
   }

   /** The JSON text of the tree; without omitRoot it is wrapped in an object member named as the root. */
   public static String serialize(Vector<JsonNode> nodes, Boolean indent, Boolean omitRoot) {
      JsonBuilder json = new JsonBuilder();
      json.setIndent(indent);
      addLeaves(json, nodes);
      // Without omitRoot, a root named doc gives {"doc":…}, with the name quoted by
      // ConfigUtils.quote.
      return omitRoot ? json.toString() : "{" + ConfigUtils.quote(nodes.get(0).name) + ":" + json + "}";
   }

   private static void addLeaves(JsonBuilder json, Vector<JsonNode> nodes) {
      for (JsonNode node : nodes) {
         if (node.children.isEmpty()) {
            // a/[0]/b is written at a[0]/b. Items keep their indices, so after removing [0] of two
            // items the array is written as [null,second].
            json.add(node.path.replace("/[", "["), node.value, node.nodeType == JsonNodeTypes.TEXT ? JsonBuilder.STRING : 0);
         }
         addLeaves(json, node.children);
      }
   }
}
