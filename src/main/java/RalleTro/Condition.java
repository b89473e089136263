package RalleTro;

/**
 * A condition of a query's predicate.
 */
class Condition {
   private String text;

   Condition() {
   }

   /** A condition read from SQL, written back as that SQL text. */
   Condition(String text) {
      this.text = text;
   }

   @Override
   public String toString() {
      return text != null ? text : super.toString();
   }
}
