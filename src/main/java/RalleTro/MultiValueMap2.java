/*
 * Multimap from lower-cased string keys to lists of values, with keyOrder holding each key once in
 * order of first insertion. For example, adding "Accept"="a" and then "ACCEPT"="b" stores key
 * "accept" with values [a, b].
 */
package RalleTro;

import java.util.Hashtable;
import java.util.Vector;

public class MultiValueMap2 {
   private Vector keyOrder = new Vector();
   private Hashtable valueMap = new Hashtable();

   public void clearAll() {
      this.valueMap.clear();
      // setSize(0) empties the order list together with the map.
      this.keyOrder.setSize(0);
   }

   // Keys are stored lower-cased; each key keeps a list of values.
   public void addValue(String key, String value) {
      key = key.toLowerCase();
      Vector<String> values = this.getValues(key);
      if (values == null) {
         values = new Vector();
         this.valueMap.put(key, values);
         this.keyOrder.add(key);
      }

      values.add(value);
   }

   public Vector getKeyOrder() {
      return this.keyOrder;
   }

   public Vector getValues(String key) {
      key = key.toLowerCase();
      return (Vector)this.valueMap.get(key);
   }

   @Override
   public String toString() {
      // Writes one "key: value\r\n" line per value, taking keys from the map's key iterator rather
      // than from keyOrder.
      StringBuffer buffer = new StringBuffer();
      KeyIterator enu = CollectionUtils.keys(this.valueMap);

      while(enu.hasNext()) {
         String key = (String)enu.next();
         Vector<String> values = this.getValues(key);

         for(int i = 0; i < values.size(); ++i) {
            buffer.append(key + ": " + values.elementAt(i) + "\r\n");
         }
      }

      return buffer.toString();
   }
}
