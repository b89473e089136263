package RalleTro;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.util.Arrays;

/**
 * One HTTP request described by a call's params: method from "requesttype" (GET when unset), URL
 * from "url", body from "postdata", and "Authorization: Bearer" with "token" when that is set and
 * the call is not a token request, or "authorization" as the header's whole value; "timeout" in
 * seconds, when above 0.
 */
public class HttpRequest {
   private final ActionParams params;
   private String acceptType;
   private String contentType;
   private boolean allowErrors;
   private String allowedStatusCodes = "";

   HttpRequest(ActionParams params) {
      this.params = params;
   }

   public void setAcceptType(String acceptType) {
      this.acceptType = acceptType;
   }

   public void setContentType(String contentType) {
      this.contentType = contentType;
   }

   public void setAllowErrors(boolean allowErrors) {
      this.allowErrors = allowErrors;
   }

   /** A comma list of error status codes that are handled as answers. */
   public void setAllowedStatusCodes(String codes) {
      this.allowedStatusCodes = codes;
   }

   /** Whether a status of 400 or more is an error to be handled. */
   boolean isError(int status) {
      // e.g. allowErrors with "404,409" lets 404 through, while 500 stays an error; codes match as
      // written, so "404, 409" misses 409.
      return status >= 400 && !(allowErrors && Arrays.asList(allowedStatusCodes.split(",")).contains(String.valueOf(status)));
   }

   HttpResponse send() throws ConnectorException {
      // e.g. "post" becomes POST.
      String method = ConfigUtils.isEmpty(params.get("requesttype")) ? "GET" : params.get("requesttype").toUpperCase();
      String body = params.get("postdata");
      // Square brackets are escaped because URI.create rejects them outside the host.
      java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest.newBuilder(URI.create(params.get("url").replace("[", "%5B").replace("]", "%5D")))
            .method(method, body == null ? java.net.http.HttpRequest.BodyPublishers.noBody() : java.net.http.HttpRequest.BodyPublishers.ofString(body));
      // A timeout of 0 or below sets none, so the client's default applies.
      if (ConfigUtils.toInt(params.get("timeout"), 0) > 0) {
         builder.timeout(java.time.Duration.ofSeconds(ConfigUtils.toInt(params.get("timeout"), 0)));
      }
      if (acceptType != null) {
         builder.header("Accept", acceptType);
      }
      if (contentType != null) {
         builder.header("Content-Type", contentType);
      }
      // Token requests send no bearer header.
      if (!ConfigUtils.isEmpty(params.get("token")) && !ConfigUtils.toBoolean(params.get("isTokenRequest"), false)) {
         builder.header("Authorization", "Bearer " + params.get("token"));
      }
      if (!ConfigUtils.isEmpty(params.get("authorization"))) {
         // setHeader replaces the bearer value set above.
         builder.setHeader("Authorization", params.get("authorization"));
      }
      for (String header : headers) {
         // Split at the first '=', so values may hold '='; "X-Key=a=b" sends X-Key: a=b. A header
         // with no '=' throws.
         builder.header(header.substring(0, header.indexOf('=')), header.substring(header.indexOf('=') + 1));
      }
      if (!ConfigUtils.isEmpty(authorization)) {
         builder.header("Authorization", authorization);
      }
      try {
         // A new client per request; send blocks until the whole body is read as a string.
         java.net.http.HttpResponse<String> r = HttpClient.newHttpClient().send(builder.build(), java.net.http.HttpResponse.BodyHandlers.ofString());
         return new HttpResponse(r.statusCode(), r.headers().firstValue("Content-Type").orElse(null), r.body());
      } catch (IOException | IllegalArgumentException e) {
         throw ErrorFactory.wrap(ConfigUtils.getErrorMessage(e), e);
      } catch (InterruptedException e) {
         // Restores the interrupt flag so callers still see the interruption.
         Thread.currentThread().interrupt();
         throw ErrorFactory.wrap(ConfigUtils.getErrorMessage(e), e);
      }
   }

   private final java.util.List<String> headers = new java.util.ArrayList<>();
   private String authorization;

   /** A GET request with the connection's HTTP settings (its timeout) from the params. */
   public HttpRequest(ActionParams params, ResponseCallback rc) {
      // Only the timeout comes from the given params; the URL is set later through setUrl.
      this(new ActionParams());
      this.params.set("timeout", params.get("timeout"));
   }

   /** A header given as "Name=Value". */
   public void addHeader(String header) {
      headers.add(header);
   }

   /** The whole Authorization header value; none is sent when it is null or empty. */
   public void setAuthorization(String authorization) {
      this.authorization = authorization;
   }

   public void setUrl(String url) {
      params.set("url", url);
   }
}
