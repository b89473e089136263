package RalleTro;

/**
 * Driver provider for the vendor's SingleStore JDBC driver.
 */
class CdataSingleStoreDriverProvider extends CdataGenericDriverProvider {
   public CdataSingleStoreDriverProvider() {
      super("cdata.jdbc.singlestore.SingleStoreDriver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy stays a SingleStore provider, not the generic one.
      return new CdataSingleStoreDriverProvider();
   }
}
