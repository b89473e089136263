package RalleTro;

/**
 * Driver provider for the vendor's Google BigQuery JDBC driver.
 */
class CdataBigQueryDriverProvider extends CdataGenericDriverProvider {
   public CdataBigQueryDriverProvider() {
      super("cdata.jdbc.googlebigquery.GoogleBigQueryDriver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy keeps this subclass and its BigQuery driver class.
      return new CdataBigQueryDriverProvider();
   }
}
