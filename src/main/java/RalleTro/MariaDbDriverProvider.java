/*
 * Reports the MariaDB JDBC driver class and its capabilities: batch updates and catalogs
 * supported, schemas not. newDriverProvider hands out a fresh instance of this same class.
 */
package RalleTro;

/**
 * Driver provider for MariaDB.
 */
class MariaDbDriverProvider extends DriverProvider {
   @Override
   public String getDefaultDriverClassName() {
      return "org.mariadb.jdbc.Driver";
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

   @Override
   public DriverProvider newDriverProvider() {
      return new MariaDbDriverProvider();
   }
}
