/*
 * Supplies the PostgreSQL JDBC driver class name and reports batch updates and schemas as
 * supported but catalogs as not; newDriverProvider returns a new default instance.
 */
package RalleTro;

/**
 * Driver provider for PostgreSQL.
 */
class PostgreSqlDriverProvider extends DriverProvider {
   @Override
   public String getDefaultDriverClassName() {
      return "org.postgresql.Driver";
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

   @Override
   public DriverProvider newDriverProvider() {
      return new PostgreSqlDriverProvider();
   }
}
