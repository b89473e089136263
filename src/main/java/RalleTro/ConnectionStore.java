package RalleTro;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key/Value store kept per connection identifier. 
 */
class ConnectionStore implements KeyValueStore {
	
	/** the instances for the different connections.*/
	private static final Object LOCK = new Object(); 
	/**
	 * Stores live for the life of the process, one per connection id, and are never removed.
	 */
	private static final ConcurrentHashMap<String, ConnectionStore> INSTANCES = new ConcurrentHashMap<String, ConnectionStore>();
	
	/** the values in this store.*/
	private HashMap<String, String> values = null;
	
	/**
	 * Returns the instance of this class for the provided connection identifier.
	 *
	 * @param connectionId connection identifier.
	 * @return the store associated to that identifier.
	 */
	public static ConnectionStore getInstance(String connectionId)
	{
		ConnectionStore store = null;
		
		// The unsynchronized first check reads a concurrent map, safe while another thread is writing
		// it; the locked second check stops two stores from being created for one id.
		if (INSTANCES.containsKey(connectionId))
		{
			store = INSTANCES.get(connectionId);
		}
		else {
			synchronized(LOCK)
			{
				if (INSTANCES.containsKey(connectionId))
				{
					store = INSTANCES.get(connectionId);
				}				
				else
				{
					store = new ConnectionStore();
					INSTANCES.put(connectionId, store);
				}				
			}
		}
		
		return store;
	}
	
	/**
	 * Creates a new instance.
	 */
	ConnectionStore()
	{
		values = new HashMap<String, String>();
	}
	
	/**
	 * Always returns <tt>true</tt>.
	 *
	 * @param key key used to find references
	 * @return <tt>true</tt>.
	 */
	@Override
	public boolean exists(String key) throws Exception {
		// Always true, so callers cannot use it to test presence; get returns null for missing
		// keys.
		return true;
	}

	/**
	 * Retrieves the value stored for the specified key.
	 *
	 * @param key key used to find references
	 * @return the value associated to the key, or <tt>null</tt>.
	 */
	@Override
	public String get(String key) throws Exception {
		
		String value = null;
		if (values.containsKey(key))
		{
			value = values.get(key);
		}
		return value;
	}

	/**
	 * Does nothing in this store.
	 *
	 * @param key property lookup.
	 * @param value property value.
	 */
	@Override
	public void set(String key, int value) throws Exception {

	}

	/**
	 * Allows client to push values into the store.
	 *
	 * @param key key value used to find references
	 * @param value value to be set.
	 */
	@Override
	public void putValue(String key, String value) throws Exception {
		values.put(key, value);
	}

	/**
	 * Does nothing in this store.
	 *
	 * @param key key value used to find references
	 */
	@Override
	public void remove(String key) throws Exception {

	}
}
/* EOF */
