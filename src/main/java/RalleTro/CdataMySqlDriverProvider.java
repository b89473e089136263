package RalleTro;

/**
 * Driver provider for the vendor's MySQL JDBC driver.
 */
class CdataMySqlDriverProvider extends CdataGenericDriverProvider {
   public CdataMySqlDriverProvider() {
      super("cdata.jdbc.mysql.MySQLDriver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy keeps this subclass and its MySQL driver class.
      return new CdataMySqlDriverProvider();
   }
}
