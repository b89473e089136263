package RalleTro;

import java.util.Locale;

/**
 * Digest algorithm names and their ids (OpenPGP hash algorithm numbers).
 */
final class DigestAlgorithms {
   private static final String[] NAMES = {"MD5", "SHA1", "RIPEMD160", "SHA256", "SHA384", "SHA512", "SHA224", "SHA3256", "SHA3512"};
   /**
    * IDS[i] is the id of NAMES[i]; keep both arrays the same length and order.
    */
   private static final int[] IDS = {1, 2, 3, 8, 9, 10, 11, 12, 14};

   private DigestAlgorithms() {
   }

   /** The id of a digest name, case-insensitive and with or without dashes ("sha-256", "SHA256"); -1 if unknown. */
   static int idOf(String name) {
      // Locale.ROOT keeps upper-casing the same under any default locale; e.g. "sha-256" becomes
      // "SHA256", giving 8. A null name throws.
      String key = name.toUpperCase(Locale.ROOT).replace("-", "");
      for (int i = 0; i < NAMES.length; i++) {
         if (NAMES[i].equals(key)) {
            return IDS[i];
         }
      }
      return -1;
   }
}
