package RalleTro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Named string values of a call or a row; names are case-insensitive and keep the case they were
 * first set with. A name may hold several values.
 */
public class ActionParams {
   private final LinkedHashMap<String, String> names = new LinkedHashMap<>();
   private final HashMap<String, List<String>> values = new HashMap<>();

   /** Sets the name to this one value. */
   public void set(String name, String value) {
      // Keys are lower-cased for lookup; putIfAbsent keeps the case of the first set, so
      // set("Name") then set("NAME") still lists "Name".
      String key = name.toLowerCase();
      names.putIfAbsent(key, name);
      // A new list replaces every earlier value of the name.
      List<String> list = new ArrayList<>();
      list.add(value);
      values.put(key, list);
   }

   /** The first value of the name, or null. */
   public String get(String name) {
      return get(name, 0);
   }

   /**
    * The value of the name, or null; "name#n" gives its n-th value (1-based). A plain name that
    * holds more than one value is an error.
    */
   public String getValue(String name) throws ConnectorException {
      int hash = name.lastIndexOf('#');
      // hash > 0 makes "#2" alone a plain name; "price#2" gives the second value (index 1), and
      // "price#0" gives index -1, which the list rejects with an exception.
      if (hash > 0 && name.substring(hash + 1).matches("[0-9]+")) {
         return get(name.substring(0, hash), Integer.parseInt(name.substring(hash + 1)) - 1);
      }
      if (count(name) > 1) {
         throw ExceptionFactory.create(ErrorSource.CORE, "More than one value is available for the attribute " + name + ".");
      }
      return get(name, 0);
   }

   /** The value at the 0-based index, or null when the name has fewer values. */
   public String get(String name, int index) {
      List<String> list = values.get(name.toLowerCase());
      // Null both for an unknown name and for an index past the last value.
      return list == null || index >= list.size() ? null : list.get(index);
   }

   public void remove(String name) {
      names.remove(name.toLowerCase());
      values.remove(name.toLowerCase());
   }

   /** The names in the order they were first set. */
   public Set<String> names() {
      // A copy, so changing the returned set leaves the params as they were.
      return new java.util.LinkedHashSet<>(names.values());
   }

   List<String> getAll(String name) {
      return values.get(name.toLowerCase());
   }

   void setAll(String name, List<String> list) {
      set(name, null);
      values.put(name.toLowerCase(), new ArrayList<>(list));
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      for (String name : names.values()) {
         // Only the first value of each name is shown.
         sb.append(sb.length() == 0 ? "" : ", ").append(name).append('=').append(get(name));
      }
      return sb.toString();
   }

   /** The number of values of the name. */
   public int count(String name) {
      List<String> list = getAll(name);
      return list == null ? 0 : list.size();
   }

   /** The names in the order they were first set. */
   public String[] getColumnNames() {
      return names().toArray(new String[0]);
   }

   /** Adds a value after the ones the name holds. */
   public void add(String name, String value) {
      // A name already present keeps its first case; a new name is set as usual.
      if (values.containsKey(name.toLowerCase())) {
         values.get(name.toLowerCase()).add(value);
      } else {
         set(name, value);
      }
   }

   /** Sets the type of response the request accepts ("accept"). */
   public void setAccept(String type) {
      set("accept", type);
   }

   // A row's attributes ("@" names, such as @affectedrows) and values (the other names), for the
   // insert and update.

   /** The first value of each "@" name. */
   public Map<String, String> getAttributes() {
      return part(true);
   }

   /** The first value of each name that does not start with "@". */
   public Map<String, String> getValues() {
      return part(false);
   }

   private Map<String, String> part(boolean attributes) {
      Map<String, String> part = new LinkedHashMap<>();
      for (String name : names.values()) {
         // The "@" test is made on the case the name was first set with.
         if (name.startsWith("@") == attributes) {
            part.put(name, get(name));
         }
      }
      return part;
   }

   /** Sets each name of the map to its value. */
   public void putAll(Map<String, String> values) {
      values.forEach(this::set);
   }

   /** Empties the params and sets the values given (none for null). */
   public void reset(Map<String, String> values) {
      // Names are cleared as well, so the case of a name set before the reset is not kept.
      names.clear();
      this.values.clear();
      if (values != null) {
         putAll(values);
      }
   }
}
