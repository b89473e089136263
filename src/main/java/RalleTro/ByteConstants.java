/*
 * Holds one shared zero-length byte array; the class is never instantiated.
 */
package RalleTro;

/**
 * Shared byte constants.
 */
final class ByteConstants {
   static final byte[] EMPTY_BYTES = new byte[0];

   private ByteConstants() {
   }
}
