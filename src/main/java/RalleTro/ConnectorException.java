package RalleTro;

/**
 * The connector's checked error, raised with the name of the part that failed.
 */
public class ConnectorException extends Exception {
   private int code;

   public ConnectorException(String source, String message) {
      super(message);
   }

   /** The error's numeric code, 0 when it has none. */
   public int getCode() {
      return code;
   }

   /**
    * Package-private, so only this package assigns a code; until then it stays 0.
    */
   void setCode(int code) {
      this.code = code;
   }
}
