package RalleTro;

import java.util.Arrays;

/**
 * Static byte array helpers.
 */
class ByteUtils {
   static byte[] copyRange(byte[] src, int off, int len) {
      return Arrays.copyOfRange(src, off, off + len);
   }
}
