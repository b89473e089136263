/*
 * Driver provider that names com.google.cloud.sql.Driver and reports batch updates and catalogs as
 * supported but not schemas.
 */
package RalleTro;

/**
 * Driver provider for Google Cloud SQL (MySQL).
 */
class CloudSqlDriverProvider extends DriverProvider {
   @Override
   public String getDefaultDriverClassName() {
      return "com.google.cloud.sql.Driver";
   }

   @Override
   public boolean supportsBatchUpdates() {
      return true;
   }

   @Override
   public boolean supportsSchemas() {
      return false;
   }

   @Override
   public boolean supportsCatalogs() {
      return true;
   }

   /**
    * Returns a fresh instance on each call rather than this one.
    */
   @Override
   public DriverProvider newDriverProvider() {
      return new CloudSqlDriverProvider();
   }
}
