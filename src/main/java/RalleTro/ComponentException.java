package RalleTro;

/**
 * Checked component error with a numeric code.
 */
public class ComponentException extends Exception {
   public ComponentException(int code, String message) {
      super(message);
   }
}
