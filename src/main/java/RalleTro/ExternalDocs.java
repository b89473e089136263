/*
 * Holds a description and URL for an external documentation link; both start null and change only
 * through the setters.
 */
package RalleTro;

/**
 * A link to external documentation.
 */
public class ExternalDocs {
   private String description;
   private String url;

   public void setDescription(String description) {
      this.description = description;
   }

   public void setUrl(String url) {
      this.url = url;
   }
}
