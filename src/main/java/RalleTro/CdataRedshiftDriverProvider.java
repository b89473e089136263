package RalleTro;

/**
 * Driver provider for the vendor's Redshift JDBC driver.
 */
class CdataRedshiftDriverProvider extends CdataGenericDriverProvider {
   public CdataRedshiftDriverProvider() {
      super("cdata.jdbc.redshift.RedshiftDriver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy keeps this subclass and its Redshift driver class.
      return new CdataRedshiftDriverProvider();
   }
}
