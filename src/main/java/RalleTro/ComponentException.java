package RalleTro;

/**
 * Checked error of the byte-level and message components, with a numeric code.
 */
public class ComponentException extends Exception {
   private final int code;

   public ComponentException(int code, String message) {
      super(message);
      this.code = code;
   }

   public int getCode() {
      return this.code;
   }
}
