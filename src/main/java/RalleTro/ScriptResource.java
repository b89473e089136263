package RalleTro;

/**
 * A script resource, known by its path.
 */
class ScriptResource {
   private final String path;

   /**
    * The path is stored as given, with no check for null or empty.
    */
   ScriptResource(String path) {
      this.path = path;
   }

   String getPath() {
      return path;
   }
}
