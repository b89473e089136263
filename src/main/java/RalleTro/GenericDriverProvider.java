package RalleTro;

/**
 * Driver provider for a driver class the registry does not know: the key it was asked for is its driver class.
 */
class GenericDriverProvider extends DriverProvider {
   private final String key;

   public GenericDriverProvider(String key) {
      this.key = key;
   }

   @Override
   public String getDefaultDriverClassName() {
      // The requested key is used as the driver class name.
      return this.key;
   }

   @Override
   public boolean supportsBatchUpdates() {
      return true;
   }

   @Override
   public boolean supportsSchemas() {
      return true;
   }

   @Override
   public boolean supportsCatalogs() {
      return true;
   }

   @Override
   public DriverProvider newDriverProvider() {
      // The new instance keeps the same driver class key.
      return new GenericDriverProvider(this.key);
   }
}
