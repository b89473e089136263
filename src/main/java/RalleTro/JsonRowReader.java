package RalleTro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the elements at a JSON document's repeat path into rows and hands each to its listener.
 */
public class JsonRowReader {
   private RestOperation listener;
   private ParseMode mode;
   private final List<ActionParams> rows = new ArrayList<>();

   public void setRowListener(RestOperation listener) {
      this.listener = listener;
   }

   public void setMode(ParseMode mode) {
      this.mode = mode;
   }

   /** The rows of the document read last. */
   public List<ActionParams> getRows() {
      return rows;
   }

   /**
    * Each element at the repeat path (each item when it is an array) gives a row of its members,
    * plus the mapped values: mapping paths are root-relative, without "json/".
    */
   void read(JsonBuilder doc, String repeatPath, Map<String, String> mappings, ActionContext ctx, boolean raw)
         throws ConnectorException {
      // The same list is cleared and refilled, so a list taken from getRows earlier changes with
      // each read.
      rows.clear();
      Object node = doc.get(ConfigUtils.isEmpty(repeatPath) ? "/json" : repeatPath);
      // An array gives a row per item, any other node one row; a path that finds nothing is
      // retried through arrays.
      List<?> elements = node instanceof List ? (List<?>) node : node == null ? acrossArrays(doc, repeatPath) : List.of(node);
      for (Object element : elements) {
         ActionParams row = new ActionParams();
         if (element instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) element).entrySet()) {
               // The member is set as its value (an object or array as JSON text), and its nested
               // scalars are added under "name_" names.
               row.set((String) e.getKey(), value(e.getValue(), raw));
               // nested is false, so scalars directly in a member's array are not added again: the
               // member's own value already holds the array text.
               flatten(row, e.getKey() + "_", e.getValue(), raw, false);
            }
         } else {
            // A scalar or array element gives a single "value" column.
            row.set("value", value(element, raw));
         }
         for (Map.Entry<String, String> m : mappings.entrySet()) {
            // Mapped paths are read from the whole document, not the element, so every row gets
            // the same mapped values.
            row.set(m.getValue(), value(doc.get("/json/" + m.getKey()), raw));
         }
         rows.add(row);
      }
      // In ROWS mode the listener gets the rows only after all are built, each in a context made
      // from ctx and the row.
      if (mode == ParseMode.ROWS) {
         for (ActionParams row : rows) {
            listener.processRow(new ActionContext(ctx, row));
         }
      }
   }

   /**
    * Adds the scalars inside an object or array member under flattened names: an object's members
    * as prefix + name, an array's items with no index for the first and "i_" for later ones (so
    * children_data_name, children_data_1_name, children_data_children_data_name); scalars of one
    * array inside a member become the values of one name.
    */
   private static void flatten(ActionParams row, String prefix, Object node, boolean raw, boolean nested) {
      if (node instanceof Map) {
         for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            if (e.getValue() instanceof Map || e.getValue() instanceof List) {
               flatten(row, prefix + e.getKey() + "_", e.getValue(), raw, true);
            } else {
               row.set(prefix + e.getKey(), value(e.getValue(), raw));
            }
         }
      } else if (node instanceof List) {
         List<?> items = (List<?>) node;
         for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Map || items.get(i) instanceof List) {
               flatten(row, prefix + (i == 0 ? "" : i + "_"), items.get(i), raw, true);
            } else if (nested) {
               // Drops the trailing "_", so prefix children_data_ puts each scalar as one more
               // value of children_data.
               row.add(prefix.substring(0, prefix.length() - 1), value(items.get(i), raw));
            }
         }
      }
   }

   private static String value(Object node, boolean raw) {
      if (node instanceof String && !raw) {
         // Unless raw, JSON null becomes a Java null and strings lose their quotes.
         return node.equals("null") ? null : ConfigUtils.stripQuotes((String) node, true);
      }
      return node == null ? null : JsonBuilder.write(node);
   }

   /**
    * The elements at a repeat path that goes through arrays, such as /json/items/custom_attributes:
    * a name after an array is read from each of its items.
    */
   private static List<Object> acrossArrays(JsonBuilder doc, String repeatPath) {
      // parts[0] is the root name, read as /json.
      String[] parts = repeatPath.substring(1).split("/");
      List<Object> nodes = new ArrayList<>();
      nodes.add(doc.get("/" + parts[0]));
      for (int i = 1; i < parts.length; i++) {
         List<Object> next = new ArrayList<>();
         for (Object n : nodes) {
            for (Object item : n instanceof List ? (List<?>) n : List.of(n)) {
               // Items without the name, or with null there, are dropped: items
               // [{"c":[1,2]},{"c":[3]},{}] at /json/items/c gives elements 1, 2, 3.
               if (item instanceof Map && ((Map<?, ?>) item).get(parts[i]) != null) {
                  next.add(((Map<?, ?>) item).get(parts[i]));
               }
            }
         }
         nodes = next;
      }
      List<Object> elements = new ArrayList<>();
      for (Object n : nodes) {
         // Arrays found at the end are flattened one level into the elements.
         elements.addAll(n instanceof List ? (List<?>) n : List.of(n));
      }
      return elements;
   }
}
