/*
 * Looks up key-value stores on a service object: getStore passes the name to the method bound in
 * proxy slot 0 and wraps the result in a KeyValueStoreProxy.
 */
package RalleTro;

public class StoreLookup {
   private MethodProxy delegate;

   // Binds the service's getStore method by name.
   public StoreLookup(Object service) throws Exception {
      this.delegate = new MethodProxy(service, 1);
      this.delegate.bind(0, "getStore", new Class[]{MethodProxy.ARGUMENT_TYPE});
   }

   public KeyValueStore getStore(String storeName) throws Exception {
      return new KeyValueStoreProxy(this.delegate.invoke(0, new Object[]{storeName}));
   }
}
