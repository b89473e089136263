package RalleTro;

/**
 * A field of type "date-time".
 */
public class DateTimeField extends PropertyDefinition {
   public DateTimeField() {
   }

   public DateTimeField(String format) {
      // The format goes to the PropertyDefinition constructor.
      super(format);
   }
}
