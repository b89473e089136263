package RalleTro;

/**
 * The context a query runs in: the name of the data provider it runs against.
 */
public class QueryContext {
   private final String provider;

   public QueryContext(String provider) {
      this.provider = provider;
   }

   public String getProvider() {
      return provider;
   }
}
