package RalleTro;

/**
 * Unchecked error with a numeric code, raised when an algorithm may not be used.
 */
public class AlgorithmException extends RuntimeException {
   /**
    * The code is not stored; only the message reaches the exception.
    */
   public AlgorithmException(int code, String message) {
      super(message);
   }
}
