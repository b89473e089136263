package RalleTro;

import java.io.File;

/**
 * A file path.
 */
class xef extends File {
   xef(String path) {
      super(path);
   }

   /** The file name without its folders. */
   String b() {
      return getName();
   }
}
