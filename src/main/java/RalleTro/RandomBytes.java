/*
 * Returns byte arrays of the asked length, filled from one shared SecureRandom.
 */
package RalleTro;

import java.security.SecureRandom;

/**
 * Random byte strings.
 */
final class RandomBytes {
   private static final SecureRandom RANDOM = new SecureRandom();

   private RandomBytes() {
   }

   /**
    * A length of zero gives an empty array.
    */
   static byte[] generate(int length) {
      byte[] bytes = new byte[length];
      RANDOM.nextBytes(bytes);
      return bytes;
   }
}
