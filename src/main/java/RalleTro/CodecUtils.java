package RalleTro;

import java.security.SecureRandom;
import java.util.HexFormat;

/**
 * Static helpers for the QUIC encodings: random numbers and hex text.
 */
final class CodecUtils {
   private static final SecureRandom RANDOM = new SecureRandom();

   private CodecUtils() {
   }

   /** A random number in [0, bound). */
   static int randomBelow(int bound) {
      // bound must be positive, else nextInt throws IllegalArgumentException.
      return RANDOM.nextInt(bound);
   }

   static String toHex(byte[] bytes) {
      // Lower case, two digits per byte.
      return HexFormat.of().formatHex(bytes);
   }

   /** Each value in hex, comma separated. */
   static String toHex(long[] values) {
      StringBuilder str = new StringBuilder();
      for (int i = 0; i < values.length; i++) {
         // No padding: e.g. {1, 255} gives "1,ff".
         str.append(i > 0 ? "," : "").append(Long.toHexString(values[i]));
      }
      return str.toString();
   }
}
