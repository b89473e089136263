package RalleTro;

import java.util.Hashtable;
import java.util.Iterator;

final class CollectionUtils {
   private CollectionUtils() {
   }

   static KeyIterator keys(Hashtable table) {
      // Built over the live key set: changing the table during iteration makes it throw
      // ConcurrentModificationException.
      Iterator it = table.keySet().iterator();
      return new KeyIterator() {
         @Override
         public boolean hasNext() {
            return it.hasNext();
         }

         @Override
         public Object next() {
            // Past the end this throws NoSuchElementException.
            return it.next();
         }
      };
   }

   /** Puts the pair; a null key or value is left out, as Hashtable takes neither. */
   static void put(Hashtable table, Object key, Object value) {
      if (key != null && value != null)
         table.put(key, value);
   }

   /** The number of pairs; 0 for no table. */
   static int size(Hashtable table) {
      return table == null ? 0 : table.size();
   }

   /** The value of the key, or null for no table or a null key. */
   static Object get(Hashtable table, Object key) {
      return table == null || key == null ? null : table.get(key);
   }
}
