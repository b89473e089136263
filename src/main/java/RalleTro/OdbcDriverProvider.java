/*
 * Supplies the JDBC-ODBC bridge driver class name and reports batch updates, schemas and catalogs
 * as supported; newDriverProvider returns a new instance of the same provider.
 */
package RalleTro;

/**
 * Driver provider for JDBC-ODBC bridge.
 */
class OdbcDriverProvider extends DriverProvider {
   @Override
   public String getDefaultDriverClassName() {
      return "sun.jdbc.odbc.JdbcOdbcDriver";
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
      return new OdbcDriverProvider();
   }
}
