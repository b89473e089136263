package RalleTro;

/**
 * The statement a validator's checks are made for.
 */
public class ValidationContext {
   private final ContextTable table;

   ValidationContext(ContextTable table) {
      this.table = table;
   }

   public ContextTable getTable() {
      return table;
   }
}
