package RalleTro;

/**
 * Driver provider for the vendor's Oracle OCI JDBC driver.
 */
class CdataOracleOciDriverProvider extends CdataGenericDriverProvider {
   public CdataOracleOciDriverProvider() {
      super("cdata.jdbc.oracleoci.OracleOciDriver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy is an Oracle OCI provider, not a generic one.
      return new CdataOracleOciDriverProvider();
   }
}
