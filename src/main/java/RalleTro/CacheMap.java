/*
 * A LinkedHashMap subclass whose constructor takes a CacheConfig but stores nothing.
 */
package RalleTro;

import java.util.LinkedHashMap;

public class CacheMap<K, V> extends LinkedHashMap<K, V> {
   public CacheMap(CacheConfig config) {
   }
}
