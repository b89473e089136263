package RalleTro;

/**
 * Global crypto policy: in FIPS mode non-FIPS algorithms are refused.
 */
final class CryptoConfig {
   /**
    * Static and mutable, so setting it changes the policy for every caller in the process.
    */
   static boolean fipsMode = false;

   private CryptoConfig() {
   }
}
