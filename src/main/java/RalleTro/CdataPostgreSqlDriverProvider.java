package RalleTro;

/**
 * Driver provider for the vendor's PostgreSQL JDBC driver.
 */
class CdataPostgreSqlDriverProvider extends CdataGenericDriverProvider {
   public CdataPostgreSqlDriverProvider() {
      super("cdata.jdbc.postgresql.PostgreSQLDriver");
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Overridden so the copy stays a PostgreSQL provider with its driver class.
      return new CdataPostgreSqlDriverProvider();
   }
}
