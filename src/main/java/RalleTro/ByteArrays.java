package RalleTro;

/**
 * Static byte array helpers; copy is ArrayHelper's.
 */
final class ByteArrays extends ArrayHelper {
   /**
    * Not instantiable; use the inherited static helpers.
    */
   private ByteArrays() {
   }
}
