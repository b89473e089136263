package RalleTro;

/**
 * Driver provider for the vendor's Snowflake JDBC driver.
 */
class CdataSnowflakeDriverProvider extends CdataGenericDriverProvider {
   public CdataSnowflakeDriverProvider() {
      super("cdata.jdbc.snowflake.SnowflakeDriver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy is a Snowflake provider, not a generic one.
      return new CdataSnowflakeDriverProvider();
   }
}
