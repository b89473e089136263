package RalleTro;

/**
 * Settings of a path matcher: the lookup mode by name (Both, Elements or Attributes).
 */
class MatcherConfig {
   /**
    * Kept as given; no mode name is checked here.
    */
   final String mode;

   MatcherConfig(String mode) {
      this.mode = mode;
   }
}
