/*
 * Stores string values under string keys. It has separate methods to read, write a string, write
 * an int, remove and test whether a key exists.
 */
package RalleTro;

public interface KeyValueStore {
   String get(String key) throws Exception;

   void putValue(String key, String value) throws Exception;

   void set(String key, int value) throws Exception;

   void remove(String key) throws Exception;

   boolean exists(String key) throws Exception;
}
