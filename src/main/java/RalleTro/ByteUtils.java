package RalleTro;

import java.util.HexFormat;

/**
 * Static byte helpers.
 */
final class ByteUtils {
   private ByteUtils() {
   }

   /** The low byteCount bytes of value in hex, e.g. (1, 4) gives "00000001". */
   static String toHex(long value, int byteCount) {
      return HexFormat.of().toHexDigits(value).substring(16 - 2 * byteCount);
   }
}
