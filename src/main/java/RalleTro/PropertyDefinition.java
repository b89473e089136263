package RalleTro;

/**
 * A property or response field of an API document, with its format.
 */
public abstract class PropertyDefinition extends SchemaField {
   private String format;

   /**
    * Leaves the format null until setFormat is called.
    */
   protected PropertyDefinition() {
   }

   protected PropertyDefinition(String format) {
      this.format = format;
   }

   public String getFormat() {
      return format;
   }

   public void setFormat(String format) {
      this.format = format;
   }
}
