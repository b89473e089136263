package RalleTro;

final class ModeResolver {
   private ModeResolver() {
   }

   /**
    * 1 for "Elements", 2 for "Attributes" (case ignored), 0 (both) otherwise.
    */
   static int readMode(MatcherConfig config) {
      // A null config or null mode falls through to 0.
      String mode = config == null ? null : config.mode;
      if ("Elements".equalsIgnoreCase(mode)) {
         return 1;
      }
      return "Attributes".equalsIgnoreCase(mode) ? 2 : 0;
   }
}
