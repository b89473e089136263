package RalleTro;

/**
 * A sub-query used as an operand; the store cannot take it.
 */
public class SubqueryExpression implements QueryElement {
   private final String text;

   SubqueryExpression(String text) {
      this.text = text;
   }

   @Override
   public String toString() {
      // Gives the sub-query's text unchanged.
      return text;
   }
}
