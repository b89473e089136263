package RalleTro;

/**
 * Process-wide crypto policy switches.
 */
public final class GlobalSettings {
   /** When false, SHA-1 hashing is refused. */
   public static volatile boolean sha1Allowed = true;

   /**
    * No instances; the class holds only static settings.
    */
   private GlobalSettings() {
   }
}
