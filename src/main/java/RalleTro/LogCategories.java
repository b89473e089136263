package RalleTro;

/**
 * Names of the connector's log categories.
 */
final class LogCategories {
   /**
    * The constant's text is the category name itself, so changing it renames the category.
    */
   static final String VIEWS = "Views";

   private LogCategories() {
   }
}
