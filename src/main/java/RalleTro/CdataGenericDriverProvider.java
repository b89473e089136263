package RalleTro;

/**
 * Driver provider for one of the vendor's own JDBC drivers (keys under "cdata.jdbc."); base of the named ones.
 */
class CdataGenericDriverProvider extends GenericDriverProvider {
   public CdataGenericDriverProvider(String key) {
      super(key);
   }

   @Override
   public DriverProvider newDriverProvider() {
      // The copy takes getDefaultDriverClassName as its key, giving a new generic provider.
      return new CdataGenericDriverProvider(getDefaultDriverClassName());
   }
}
