package RalleTro;

/**
 * A script resource, known by its path.
 */
class vsc {
   private final String path;

   vsc(String path) {
      this.path = path;
   }

   String f() {
      return path;
   }
}
