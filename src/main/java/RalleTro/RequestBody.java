package RalleTro;

/**
 * The call a builder describes, as JsonMapper writes it.
 */
public class RequestBody {
   /**
    * Held by reference, so later changes to the builder show in the body.
    */
   final HttpRequestBuilder request;

   public RequestBody(HttpRequestBuilder request) {
      this.request = request;
   }
}
