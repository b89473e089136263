package RalleTro;

/**
 * Driver provider for the vendor's AlloyDB JDBC driver.
 */
class CdataAlloyDbDriverProvider extends CdataGenericDriverProvider {
   public CdataAlloyDbDriverProvider() {
      super("cdata.jdbc.alloydb.AlloyDBDriver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy stays an AlloyDB provider, not the generic one.
      return new CdataAlloyDbDriverProvider();
   }
}
