package RalleTro;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON document addressed by paths such as /json/name, /json[0]/name or /json/items/sku: the
 * root is "json", "[i]" picks the 0-based item of an array ("//" in a path added counts as "/").
 * Objects are maps, arrays lists and scalars their JSON tokens (strings with their quotes).
 */
public class JsonBuilder {
   /** The value type that is written as a JSON string; other values are written as they are. */
   static final int STRING = 1;

   private Object root;

   public JsonBuilder() {
   }

   /** Sets the value at the path, creating the objects and arrays on the way. */
   public void add(String path, String value, int type) {
      // A null value always becomes the token null, whatever the type; a value of another type is
      // stored unchanged, so it must already be JSON text.
      String token = value == null ? "null" : type == STRING ? ConfigUtils.quote(value) : value;
      // The leading "/" is dropped and "/+" splits, so "//" counts as one separator. The first
      // part's name is never read: only its "[i]" counts.
      String[] parts = path.substring(1).split("/+");
      // A one-slot array stands in for the root's parent, so child and set can replace the root
      // like any other member.
      Object[] holder = {root};
      Object parent = holder;
      // Key 0 addresses that slot; after the loop parent and key address the slot the value goes
      // to.
      Object key = 0;
      for (int i = 0; i < parts.length; i++) {
         String part = parts[i];
         int bracket = part.indexOf('[');
         if (i > 0) {
            // Each later part descends into an object: a list or scalar in that slot is replaced
            // by a fresh map, losing what it held.
            parent = child(parent, key, new LinkedHashMap<String, Object>());
            key = bracket < 0 ? part : part.substring(0, bracket);
         }
         if (bracket >= 0) {
            // An index makes the slot an array and set pads it with nulls, so adding
            // /json/items[2] to an empty document gives items [null,null,value].
            parent = child(parent, key, new ArrayList<Object>());
            key = Integer.parseInt(part.substring(bracket + 1, part.indexOf(']')));
         }
      }
      set(parent, key, token);
      // The root may be new or replaced, so it is taken back from the holder.
      root = holder[0];
   }

   /** The node at the path (a map, a list or a token), or null. */
   public Object get(String path) {
      Object node = root;
      String[] parts = path.substring(1).split("/");
      for (int i = 0; i < parts.length && node != null; i++) {
         String part = parts[i];
         int bracket = part.indexOf('[');
         String name = bracket < 0 ? part : part.substring(0, bracket);
         if (i > 0) {
            // Only a map has named members; a name under a list or scalar gives null and ends the
            // walk.
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
         }
         if (bracket >= 0 && node instanceof List) {
            int index = Integer.parseInt(part.substring(bracket + 1, part.indexOf(']')));
            // An index past the end gives null rather than an exception.
            node = index < ((List<?>) node).size() ? ((List<?>) node).get(index) : null;
         }
      }
      return node;
   }

   /** Reads JSON text into a document. */
   public static JsonBuilder parse(String text) throws ConnectorException {
      JsonBuilder doc = new JsonBuilder();
      // Stack of open containers; its bottom is a one-slot array that receives the root value.
      ArrayList<Object> open = new ArrayList<>();
      open.add(new Object[1]);
      JsonTokenizer tokenizer = new JsonTokenizer();
      tokenizer.setHandler(new JsonEventHandler() {
         public void onBegin() {
         }

         public void onFinish() {
            doc.root = ((Object[]) open.get(0))[0];
         }

         public void onStartElement(String name) {
            // Relies on FireEventsOnBrackets being on (the default): without "{" and "[" events no
            // container would be created.
            if (name.equals("{") || name.equals("[")) {
               Object node = name.equals("{") ? new LinkedHashMap<String, Object>() : new ArrayList<Object>();
               store(node);
               open.add(node);
            }
         }

         public void onValue(String token) {
            store(token);
         }

         public void onEndElement(String name) {
            if (name.equals("}") || name.equals("]")) {
               // Pops match the pushes above; end events for member names change nothing.
               open.remove(open.size() - 1);
            }
         }

         // A repeated member name replaces the earlier value but keeps the first one's position in
         // the map.
         private void store(Object node) {
            Object parent = open.get(open.size() - 1);
            int depth = tokenizer.getDepth();
            // Array items take their index from the "[" entry, so TrackNameStackIndexes must be
            // on; the root goes to slot 0.
            if (parent instanceof Map) {
               // The tokenizer has already pushed "{" or "[" for a container, so its member name
               // sits one entry lower than for a scalar.
               String member = tokenizer.getStackName(depth - (node instanceof String ? 1 : 2));
               set(parent, member, node);
            } else {
               set(parent, parent instanceof List ? tokenizer.getStackIndex(depth - (node instanceof String ? 1 : 2)) : 0, node);
            }
         }
      });
      tokenizer.setInputData(text);
      tokenizer.parse();
      return doc;
   }

   /** The JSON text of a node. */
   static String write(Object node) {
      if (node instanceof Map) {
         StringBuilder sb = new StringBuilder("{");
         for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            // A length over 1 means something follows the brace, so a comma goes before every
            // member but the first.
            sb.append(sb.length() > 1 ? "," : "").append(ConfigUtils.quote((String) e.getKey())).append(':').append(write(e.getValue()));
         }
         return sb.append('}').toString();
      }
      if (node instanceof List) {
         StringBuilder sb = new StringBuilder("[");
         for (Object item : (List<?>) node) {
            sb.append(sb.length() > 1 ? "," : "").append(write(item));
         }
         return sb.append(']').toString();
      }
      // Scalars are stored as their JSON tokens and written unchanged; a missing node writes null.
      return node == null ? "null" : (String) node;
   }

   @Override
   public String toString() {
      return indent ? indented(write(root)) : write(root);
   }

   @SuppressWarnings("unchecked")
   private static Object child(Object parent, Object key, Object fresh) {
      // Reuses the existing node only when it is the same kind as fresh; otherwise fresh replaces
      // it, so adding /json/a/b after /json/a turns the token at a into an object.
      Object node = parent instanceof Map ? ((Map<String, Object>) parent).get(key)
            : parent instanceof List ? (((List<Object>) parent).size() > (Integer) key ? ((List<Object>) parent).get((Integer) key) : null)
            : ((Object[]) parent)[0];
      if (node == null || node.getClass() != fresh.getClass()) {
         set(parent, key, fresh);
         return fresh;
      }
      return node;
   }

   @SuppressWarnings("unchecked")
   private static void set(Object parent, Object key, Object value) {
      if (parent instanceof Map) {
         ((Map<String, Object>) parent).put((String) key, value);
      } else if (parent instanceof List) {
         List<Object> list = (List<Object>) parent;
         // Pads with nulls up to the index, so setting index 3 of [x] gives [x,null,null,value].
         while (list.size() <= (Integer) key) {
            list.add(null);
         }
         list.set((Integer) key, value);
      } else {
         ((Object[]) parent)[0] = value;
      }
   }

   // Writing with indentation (for the writes to the store).

   private boolean indent;

   /** Whether toString puts each member and item on a line of its own, indented by its depth. */
   public void setIndent(boolean indent) {
      this.indent = indent;
   }

   /**
    * Example: {"a":[1,2]} becomes the lines "{", "  "a": [", "    1,", "    2", "  ]", "}"; an
    * empty {} gets a blank indented line inside.
    */
   private static String indented(String json) {
      StringBuilder sb = new StringBuilder();
      int depth = 0;
      boolean inString = false;
      for (int i = 0; i < json.length(); i++) {
         char c = json.charAt(i);
         // A closing bracket goes on its own line, one level out, before it is appended.
         if (!inString && (c == '}' || c == ']')) {
            sb.append('\n').append("  ".repeat(--depth));
         }
         sb.append(c);
         if (inString && c == '\\') {
            // The escaped character is copied at once, so an escaped quote never ends the string.
            sb.append(json.charAt(++i));
         } else if (c == '"') {
            inString = !inString;
         } else if (!inString && (c == '{' || c == '[' || c == ',')) {
            sb.append('\n').append("  ".repeat(c == ',' ? depth : ++depth));
         } else if (!inString && c == ':') {
            sb.append(' ');
         }
      }
      return sb.toString();
   }
}
