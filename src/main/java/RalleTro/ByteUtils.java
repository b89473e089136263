package RalleTro;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Static byte and text encoding helpers.
 */
final class ByteUtils {
   private ByteUtils() {
   }

   /** Encodes the UTF-8 bytes of text; encoding 1 is MIME Base64 (76-character lines). */
   static String encode(int encoding, String text) {
      if (encoding != 1) {
         throw new IllegalArgumentException("Unknown encoding: " + encoding);
      }
      return Base64.getMimeEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
   }
}
