package RalleTro;

import java.util.Vector;

/**
 * A string field, with the values of its "enum" when it has one.
 */
public class StringField extends PropertyDefinition {
   private Vector<String> enumValues;

   public StringField() {
   }

   public StringField(String format) {
      super(format);
   }

   public void setEnumValues(Vector<String> enumValues) {
      // Null means no enum; the vector is kept, not copied.
      this.enumValues = enumValues;
   }
}
