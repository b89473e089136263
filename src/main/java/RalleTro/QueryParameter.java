package RalleTro;

/**
 * A parameter sent in the query string (also used for headers).
 */
public class QueryParameter extends NamedParameter {
   /**
    * The location is always "query", also where the parameter stands for a header.
    */
   public QueryParameter() {
      super("query");
   }
}
