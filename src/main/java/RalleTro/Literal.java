package RalleTro;

/**
 * A constant of a query: its text without quotes, or null for NULL.
 */
public class Literal implements Expression {
   private final String text;

   public Literal(String text) {
      this.text = text;
   }

   /**
    * The name of a literal is its unquoted text, so any quoting is left to the caller.
    */
   @Override
   public String getName() {
      return text;
   }
}
