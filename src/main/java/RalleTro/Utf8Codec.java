/*
 * Static helpers that convert between strings and UTF-8 bytes.
 */
package RalleTro;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text to bytes and back.
 */
final class Utf8Codec {
   private Utf8Codec() {
   }

   static byte[] encode(String text) {
      return text.getBytes(StandardCharsets.UTF_8);
   }

   /**
    * This String constructor replaces malformed byte sequences instead of rejecting them.
    */
   static String decode(byte[] bytes) {
      return new String(bytes, StandardCharsets.UTF_8);
   }
}
