package RalleTro;

/**
 * Base of request settings; holds the request URL.
 */
public class RequestConfigBase {
   /**
    * Null until a subclass or caller sets it.
    */
   protected String url;
}
