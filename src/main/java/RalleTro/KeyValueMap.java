/*
 * Entity cache built on CacheMap. addEntry keeps the first value stored for a key and ignores
 * later ones, getEntry reads through to the map, and removeEntries drops the listed keys.
 */
package RalleTro;

import java.util.List;

public class KeyValueMap extends CacheMap<EntityKey, EntityValue> implements EntityCache {
   public KeyValueMap(CacheConfig config) {
      super(config);
   }

   @Override
   public void addEntry(EntityKey entityKey, EntityValue value) {
      if (!this.containsKey(entityKey)) {
         super.put(entityKey, value);
      }

   }

   @Override
   public EntityValue getEntry(EntityKey entityKey) {
      return super.get(entityKey);
   }

   // A null list clears every entry.
   @Override
   public void removeEntries(List<EntityKey> keys) {
      if (keys == null) {
         this.clear();
      } else {
         for (EntityKey key : keys) {
            this.remove(key);
         }
      }

   }
}
