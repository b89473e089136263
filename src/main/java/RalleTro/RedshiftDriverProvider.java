/*
 * Names the Redshift JDBC driver class to load, and reports that batched updates and schemas are
 * supported but catalogs are not.
 */
package RalleTro;

/**
 * Driver provider for Amazon Redshift.
 */
class RedshiftDriverProvider extends DriverProvider {
   @Override
   public String getDefaultDriverClassName() {
      return "com.amazon.redshift.jdbc.Driver";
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
      return false;
   }

   /**
    * Each call returns a new, separate provider.
    */
   @Override
   public DriverProvider newDriverProvider() {
      return new RedshiftDriverProvider();
   }
}
