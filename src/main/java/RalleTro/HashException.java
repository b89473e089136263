package RalleTro;

/**
 * Unchecked failure of a hash computation.
 */
class HashException extends RuntimeException {
   HashException(Throwable cause) {
      // Keeps the cause and its message.
      super(cause);
   }
}
