package RalleTro;

/**
 * Unchecked error for a required argument that is null; the message is the parameter name.
 */
public class ArgumentNullException extends RuntimeException {
   public ArgumentNullException(String paramName) {
      // The message is the parameter name alone.
      super(paramName);
   }
}
