/*
 * Declares map operations: put and get by key, value and key views, clear.
 */
package RalleTro;

import java.util.Collection;

interface MultiValueMap<K, V> {

	V put(K key, V value);
  
  V get(Object key);
    
  Collection<V> values();

  Collection<K> keySet();

  void clear();
}
