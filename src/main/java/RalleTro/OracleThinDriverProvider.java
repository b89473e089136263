package RalleTro;

/**
 * Driver provider for Oracle's older thin driver class.
 */
class OracleThinDriverProvider extends OracleDriverProvider {
   @Override
   public String getDefaultDriverClassName() {
      return "oracle.jdbc.driver.OracleDriver";
   }

   @Override
   public DriverProvider newDriverProvider() {
      // Uses the no-arg constructor, so a driver class name set on this one is not copied.
      return new OracleThinDriverProvider();
   }
}
