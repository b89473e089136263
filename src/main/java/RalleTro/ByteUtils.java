package RalleTro;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Static byte array helpers.
 */
class ByteUtils {
   static byte[] copyRange(byte[] src, int off, int len) {
      // copyOfRange zero-pads past the end of src.
      return Arrays.copyOfRange(src, off, off + len);
   }

   /**
    * Printable ASCII text (with tabs and line breaks) is shown as it is; anything else as lower-case
    * hex. Null shows as "".
    */
   static String toDisplayString(byte[] data) {
      if (data == null) {
         return "";
      }
      for (byte b : data) {
         // Bytes are signed, so every byte from 0x80 up is negative and fails the first test.
         if ((b < 0x20 && b != '\t' && b != '\r' && b != '\n') || b > 0x7e) {
            return CodecUtils.toHex(data);
         }
      }
      return new String(data, StandardCharsets.US_ASCII);
   }

   /** The low byteCount bytes of value in hex, e.g. (1, 4) gives "00000001". */
   static String toHex(long value, int byteCount) {
      // toHexDigits gives 16 digits; byteCount must be 0 to 8 or substring throws.
      return HexFormat.of().toHexDigits(value).substring(16 - 2 * byteCount);
   }

   /** Encodes the UTF-8 bytes of text; encoding 1 is MIME Base64 (76-character lines). */
   static String encode(int encoding, String text) {
      if (encoding != 1) {
         throw new IllegalArgumentException("Unknown encoding: " + encoding);
      }
      return Base64.getMimeEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
   }
}
