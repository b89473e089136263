package RalleTro;

/**
 * A QUIC transport error, such as a malformed or invalid transport parameter; code is the QUIC error code.
 */
class TransportException extends RuntimeException {
   final int code;

   TransportException(int code, String message) {
      super(message);
      this.code = code;
   }
}
