package RalleTro;

/**
 * An unchecked error for a protocol state that must not occur.
 */
class ProtocolException extends RuntimeException {
   ProtocolException(String message) {
      super(message);
   }
}
