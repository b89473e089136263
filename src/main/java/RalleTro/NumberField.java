package RalleTro;

/**
 * A property of type "number".
 */
public class NumberField extends PropertyDefinition {
   /**
    * The format is stored by PropertyDefinition as given.
    */
   public NumberField(String format) {
      super(format);
   }
}
