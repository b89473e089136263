/*
 * Holds the version, title, description and terms of service of an API document's info block; each
 * is set through its own setter and stays null until set.
 */
package RalleTro;

/**
 * The "info" block of an API document.
 */
public class InfoDefinition {
   private String version;
   private String title;
   private String description;
   private String termsOfService;

   public void setVersion(String version) {
      this.version = version;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setTermsOfService(String termsOfService) {
      this.termsOfService = termsOfService;
   }
}
