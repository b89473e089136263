package RalleTro;

/**
 * Failure of a cryptographic operation or an invalid cipher setting.
 */
public class CryptoException extends Exception {
   /**
    * Checked, so callers must catch or declare it.
    */
   public CryptoException(String message) {
      super(message);
   }
}
