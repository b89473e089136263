package RalleTro;

/**
 * A definition of type "array", with the "$ref" field of its items.
 */
public class ArrayDefinition extends DefinitionSchema {
   private ValueField items;

   /**
    * Stores the field as given; null is accepted.
    */
   public void setItems(ValueField items) {
      this.items = items;
   }
}
