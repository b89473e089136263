package RalleTro;

/**
 * Driver provider for the vendor's DB2 JDBC driver.
 */
class CdataDb2DriverProvider extends CdataGenericDriverProvider {
   public CdataDb2DriverProvider() {
      super("cdata.jdbc.db2.DB2Driver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy stays a DB2 provider with its driver class.
      return new CdataDb2DriverProvider();
   }
}
