package RalleTro;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Named values of an action, with case-insensitive names and several values per name.
 */
public class ActionParams {
   private final TreeMap<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

   // Members used by the XML and HTML writers.

   /** Sets the value of a name; a name ending in "#" adds one more value to the name before it. */
   public void put(String name, String value) {
      if (name.endsWith("#")) {
         values.computeIfAbsent(name.substring(0, name.length() - 1), k -> new ArrayList<>()).add(value);
      } else {
         List<String> list = new ArrayList<>();
         list.add(value);
         values.put(name, list);
      }
   }

   /** The first value of the name, or null. */
   public String get(String name) {
      return getAt(name, 0);
   }

   /** The value at the 0-based index, or null. */
   public String getAt(String name, int index) {
      List<String> list = values.get(name);
      return list == null || index >= list.size() ? null : list.get(index);
   }

   public int count(String name) {
      List<String> list = values.get(name);
      return list == null ? 0 : list.size();
   }

   public String[] getColumnNames() {
      return values.keySet().toArray(new String[0]);
   }

   /** The value of the name; "name#n" gives its n-th value (1-based). */
   public String getValue(String name) {
      int hash = name.lastIndexOf('#');
      if (hash > 0 && name.substring(hash + 1).matches("[0-9]+")) {
         return getAt(name.substring(0, hash), Integer.parseInt(name.substring(hash + 1)) - 1);
      }
      return get(name);
   }
}
