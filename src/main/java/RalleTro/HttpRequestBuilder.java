package RalleTro;

/**
 * Describes an HTTP call as call params: the connection's HTTP settings, the method ("requesttype"
 * of the params, POST when unset), then the URL and the Authorization header set on it.
 */
public class HttpRequestBuilder {
   final ActionParams call = new ActionParams();

   public HttpRequestBuilder(ActionParams params, ActionParams settings) {
      ConfigUtils.copyParams(settings, call, true);
      // Set after the settings are copied, so the params' method replaces any requesttype the
      // settings hold; an empty one falls back to POST.
      call.set("requesttype", ConfigUtils.isEmpty(params.get("requesttype")) ? "POST" : params.get("requesttype"));
   }

   public void setUrl(String url) {
      call.set("url", url);
   }

   /** The Authorization header's value, such as "Bearer " and a token. */
   public void setAuthorization(String value) {
      call.set("authorization", value);
   }
}
