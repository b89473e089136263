/*
 * Describes the SQL Server JDBC driver: its default driver class, support for batch updates,
 * schemas and catalogs, and newDriverProvider giving a fresh provider each call.
 */
package RalleTro;

/**
 * Driver provider for Microsoft SQL Server.
 */
class SqlServerDriverProvider extends DriverProvider {
   @Override
   public String getDefaultDriverClassName() {
      return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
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
      return new SqlServerDriverProvider();
   }
}
