package RalleTro;

/**
 * Static byte array helpers.
 */
final class ByteArrays {
   private ByteArrays() {
   }

   static void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
      System.arraycopy(src, srcOffset, dst, dstOffset, length);
   }
}
