package RalleTro;

/**
 * A property of type "integer".
 */
public class IntegerField extends PropertyDefinition {
   /**
    * The format goes to PropertyDefinition as given, without any check here.
    */
   public IntegerField(String format) {
      super(format);
   }
}
