/*
 * Describes the SQLite JDBC driver: default class org.sqlite.JDBC, batch updates supported,
 * neither schemas nor catalogs, and newDriverProvider making a new instance each call.
 */
package RalleTro;

/**
 * Driver provider for SQLite.
 */
class SqliteDriverProvider extends DriverProvider {
   @Override
   public String getDefaultDriverClassName() {
      return "org.sqlite.JDBC";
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
      return false;
   }

   @Override
   public DriverProvider newDriverProvider() {
      return new SqliteDriverProvider();
   }
}
