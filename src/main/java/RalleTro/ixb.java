package RalleTro;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Values of the current request.
 */
final class ixb {
   private ixb() {
   }

   /** The base URL of the current request; empty when there is no current script context. */
   static String b() {
      ScriptContext context = nbd.a();
      return context == null ? "" : context.baseUrl;
   }

   /** A URL-encoded file name as plain text. */
   static String j(String name) {
      return URLDecoder.decode(name, StandardCharsets.UTF_8);
   }
}
