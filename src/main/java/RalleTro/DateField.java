package RalleTro;

/**
 * A field of type "date".
 */
public class DateField extends PropertyDefinition {
   public DateField() {
   }

   public DateField(String format) {
      // The format goes to the PropertyDefinition constructor.
      super(format);
   }
}
