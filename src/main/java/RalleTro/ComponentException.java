package RalleTro;

/**
 * Checked error of a content component (parser, writer); callers give a numeric error code.
 */
public class ComponentException extends Exception {
   public ComponentException(int code, String message) {
      super(message);
   }
}
