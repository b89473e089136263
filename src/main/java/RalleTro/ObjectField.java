package RalleTro;

/**
 * A field of type "array", with the "$ref" field of its items.
 */
public class ObjectField extends PropertyDefinition {
   /**
    * Stays null unless setItems is called.
    */
   private ValueField items;

   public void setItems(ValueField items) {
      this.items = items;
   }

   /** The items' field, null when the items have no "$ref". */
   public ValueField getItems() {
      return items;
   }
}
