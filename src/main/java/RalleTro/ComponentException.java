package RalleTro;

/**
 * Checked error of a content component (parser, writer), with a numeric error code.
 */
public class ComponentException extends Exception {
   final int code;

   public ComponentException(int code, String message) {
      super(message);
      this.code = code;
   }
}
