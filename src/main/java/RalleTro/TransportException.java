package RalleTro;

/**
 * A QUIC transport error, such as a malformed or invalid transport parameter; callers give a QUIC error code.
 */
class TransportException extends RuntimeException {
   TransportException(int code, String message) {
      super(message);
   }
}
