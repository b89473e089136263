package RalleTro;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Values of the current request.
 */
final class RequestValues {
   private RequestValues() {
   }

   /** The base URL of the current request; empty when there is no current script context. */
   static String getBaseUrl() {
      ScriptContext context = ScriptContextHolder.get();
      // Empty, not null, when the thread has no context. A context's own baseUrl is returned as
      // held.
      return context == null ? "" : context.baseUrl;
   }

   /** A URL-encoded file name as plain text. */
   static String urlDecode(String name) {
      // A '+' decodes to a space. A malformed % escape throws IllegalArgumentException, and null
      // throws.
      return URLDecoder.decode(name, StandardCharsets.UTF_8);
   }
}
