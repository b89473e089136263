/*
 * Describes Apache Derby's embedded driver to callers: the driver class to load, support for batch
 * updates and schemas but not catalogs, and fresh copies of itself.
 */
package RalleTro;

/**
 * Driver provider for Apache Derby.
 */
class DerbyDriverProvider extends DriverProvider {
   @Override
   public String getDefaultDriverClassName() {
      return "org.apache.derby.jdbc.EmbeddedDriver";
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
      // Each call returns a new, separate provider, not this instance.
      return new DerbyDriverProvider();
   }
}
