/*
 * Collects values in insertion order, keeping only the first value per key when keys differ only
 * by case. For example, adding "Id" and then "ID" keeps just the first value.
 */
package RalleTro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CaseInsensitiveList<T> {
   private static final Object PRESENT = new Object();
   private Map<String, Object> keys;
   private List<T> values;

   public CaseInsensitiveList() {
      this.keys = new TreeMap(String.CASE_INSENSITIVE_ORDER);
      this.values = new ArrayList();
   }

   public void addIfAbsent(String key, T value) {
      if (!this.keys.containsKey(key)) {
         this.keys.put(key, PRESENT);
         this.values.add(value);
      }

   }

   public List<T> getValues() {
      return this.values;
   }
}
