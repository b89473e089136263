package RalleTro;

/**
 * A reference to the table a rule binds to.
 */
class TableRef {
   private String name;

   /**
    * The no-argument form leaves the name null.
    */
   TableRef() {
   }

   TableRef(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }
}
