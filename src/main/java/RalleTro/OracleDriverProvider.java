package RalleTro;

/**
 * Driver provider for Oracle; Oracle folds names to upper case, so its quoted identifiers are upper-cased.
 */
class OracleDriverProvider extends DriverProvider {
   public OracleDriverProvider() {
   }

   /**
    * Replaces the default driver class name with the given one.
    */
   public OracleDriverProvider(String driverClassName) {
      setDriverClassName(driverClassName);
   }

   @Override
   public String getDefaultDriverClassName() {
      return "oracle.jdbc.OracleDriver";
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
      // Names are qualified by schema here, never by catalog.
      return false;
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Carries the driver class name over, so the copy loads the same driver.
      return new OracleDriverProvider(getDriverClassName());
   }
}
