package RalleTro;

/**
 * Driver provider for the vendor's MariaDB JDBC driver.
 */
class CdataMariaDbDriverProvider extends CdataGenericDriverProvider {
   public CdataMariaDbDriverProvider() {
      super("cdata.jdbc.mariadb.MariaDBDriver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy stays a MariaDB provider, not the generic one.
      return new CdataMariaDbDriverProvider();
   }
}
