package RalleTro;

/**
 * A column name in a query, or "*" for all columns.
 */
public class Identifier implements Expression {
   private final String name;

   public Identifier(String name) {
      this.name = name;
   }

   /**
    * Returns the name as given, so "*" comes back as "*".
    */
   @Override
   public String getName() {
      return name;
   }
}
