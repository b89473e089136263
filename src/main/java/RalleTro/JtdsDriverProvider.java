/*
 * Names the jTDS JDBC driver class and reports batch updates, schemas and catalogs as supported;
 * newDriverProvider makes a fresh provider on each call instead of returning this one.
 */
package RalleTro;

/**
 * Driver provider for jTDS (SQL Server and Sybase).
 */
class JtdsDriverProvider extends DriverProvider {
   @Override
   public String getDefaultDriverClassName() {
      return "net.sourceforge.jtds.jdbc.Driver";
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
      return new JtdsDriverProvider();
   }
}
