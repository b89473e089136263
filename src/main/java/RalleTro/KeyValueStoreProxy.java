/*
 * Adapts any object with public get, putValue, set, remove and exists methods to the KeyValueStore
 * interface. The constructor binds each method to a fixed slot of a MethodProxy, and every
 * interface call invokes its slot by number, so the slot numbers here and in the methods below
 * must match.
 */
package RalleTro;

/**
 * A KeyValueStore over any object that has the store's methods, called by name.
 */
class KeyValueStoreProxy implements KeyValueStore {
   private final MethodProxy proxy;

   KeyValueStoreProxy(Object store) throws Exception {
      // Five slots, one per bound method; binding fails with NoSuchMethodException as soon as the
      // store lacks a public method of exactly that name and parameter list.
      this.proxy = new MethodProxy(store, 5);
      this.proxy.bind(0, "get", new Class[]{String.class});
      this.proxy.bind(1, "putValue", new Class[]{String.class, String.class});
      // Bound with the primitive int type, so set(key, 7) boxes 7 to Integer and reflection
      // unboxes it for the call.
      this.proxy.bind(2, "set", new Class[]{String.class, int.class});
      this.proxy.bind(3, "remove", new Class[]{String.class});
      this.proxy.bind(4, "exists", new Class[]{String.class});
   }

   @Override
   public String get(String key) throws Exception {
      return (String) this.proxy.invoke(0, new Object[]{key});
   }

   @Override
   public void putValue(String key, String value) throws Exception {
      this.proxy.invoke(1, new Object[]{key, value});
   }

   @Override
   public void set(String key, int value) throws Exception {
      this.proxy.invoke(2, new Object[]{key, value});
   }

   @Override
   public void remove(String key) throws Exception {
      this.proxy.invoke(3, new Object[]{key});
   }

   @Override
   public boolean exists(String key) throws Exception {
      // Reflection boxes a primitive boolean result, so the Boolean cast holds; a null result
      // would fail on unboxing.
      return (Boolean) this.proxy.invoke(4, new Object[]{key});
   }
}
