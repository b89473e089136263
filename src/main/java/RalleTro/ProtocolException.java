package RalleTro;

/**
 * An unchecked error for a protocol state that must not occur, with a numeric code where the
 * caller gives one (e.g. 115, invalid keyring path).
 */
class ProtocolException extends RuntimeException {
   private final int code;

   /**
    * A message alone gets code 0.
    */
   ProtocolException(String message) {
      this(0, message);
   }

   ProtocolException(int code, String msg) {
      super(msg);
      this.code = code;
   }

   public int getCode() {
      return code;
   }
}
