package RalleTro;

/**
 * A named action's REST path (with an {id} token) and the operation kinds it performs.
 */
public class ActionDefinition {
   private final String path;
   private final String operations;

   /**
    * Both strings are kept as given; the {id} token is not replaced here.
    */
   public ActionDefinition(String path, String operations) {
      this.path = path;
      this.operations = operations;
   }

   public String getPath() {
      return path;
   }

   public String getOperations() {
      return operations;
   }
}
