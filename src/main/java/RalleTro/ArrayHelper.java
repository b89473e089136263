/*
 * Copies len bytes from one array into another through System.arraycopy.
 */
package RalleTro;

/**
 * Array copy helper.
 */
class ArrayHelper {
   static void copy(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
      System.arraycopy(src, srcPos, dst, dstPos, len);
   }
}
