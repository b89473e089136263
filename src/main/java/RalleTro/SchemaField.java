package RalleTro;

/**
 * A schema object of an API document: its type name, description and, for a "$ref", the
 * definition it points to.
 */
public abstract class SchemaField {
   private String type;
   private String description;
   private String reference;
   private String prefix;

   public String getType() {
      return type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   /** A "$ref" value; OpenAPI documents keep their definitions under components/schemas. */
   public void setReference(String reference, boolean openApi) {
      this.reference = reference;
      // The prefix is fixed here. A reference under the other document style is then returned
      // whole by getRefKey.
      this.prefix = openApi ? "#/components/schemas/" : "#/definitions/";
   }

   /** The "$ref" value, null when there is none. */
   public String getReference() {
      return reference;
   }

   /** The name of the definition the "$ref" points to. */
   public String getRefKey() {
      // "#/definitions/Pet" gives "Pet". A reference without the prefix is returned unchanged.
      // Testing reference first keeps prefix, null before setReference, from being read.
      return reference != null && reference.startsWith(prefix) ? reference.substring(prefix.length()) : reference;
   }
}
