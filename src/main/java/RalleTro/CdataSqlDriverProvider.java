package RalleTro;

/**
 * Driver provider for the vendor's SQL JDBC driver.
 */
class CdataSqlDriverProvider extends CdataGenericDriverProvider {
   public CdataSqlDriverProvider() {
      super("cdata.jdbc.sql.SQLDriver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy keeps this subclass and its SQL driver class.
      return new CdataSqlDriverProvider();
   }
}
