package RalleTro;

/**
 * A tag of an API document, with its external documentation.
 */
public class TagObject {
   /**
    * Each field stays null until its setter is called.
    */
   private String name;
   private String description;
   private ExternalDocs externalDocs;

   public void setName(String name) {
      this.name = name;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setExternalDocs(ExternalDocs externalDocs) {
      this.externalDocs = externalDocs;
   }
}
