package RalleTro;

/**
 * Unchecked OpenPGP error with a numeric code (108 bad version, 109 unsupported algorithm, 145 bad KDF...).
 */
class PgpException extends RuntimeException {
   private final int code;

   PgpException(int code, String msg) {
      super(msg);
      this.code = code;
   }

   PgpException(Throwable cause) {
      super(cause);
      // Code 0 marks an error wrapped from another exception.
      this.code = 0;
   }

   public int getCode() {
      return code;
   }
}
