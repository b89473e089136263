/*
 * Stores entity values by key, returns them on lookup, and removes a batch of keys at once.
 */
package RalleTro;

import java.util.List;

public interface EntityCache {
   void addEntry(EntityKey key, EntityValue value);

   EntityValue getEntry(EntityKey key);

   void removeEntries(List<EntityKey> keys);
}
