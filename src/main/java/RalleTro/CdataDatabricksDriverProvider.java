package RalleTro;

/**
 * Driver provider for the vendor's Databricks JDBC driver.
 */
class CdataDatabricksDriverProvider extends CdataGenericDriverProvider {
   public CdataDatabricksDriverProvider() {
      super("cdata.jdbc.databricks.DatabricksDriver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy is a Databricks provider, not a generic one.
      return new CdataDatabricksDriverProvider();
   }
}
