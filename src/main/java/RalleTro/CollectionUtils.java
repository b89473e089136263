package RalleTro;

import java.util.Hashtable;
import java.util.Iterator;

final class CollectionUtils {
   private CollectionUtils() {
   }

   static KeyIterator keys(Hashtable table) {
      Iterator it = table.keySet().iterator();
      return new KeyIterator() {
         @Override
         public boolean hasNext() {
            return it.hasNext();
         }

         @Override
         public Object next() {
            return it.next();
         }
      };
   }
}
