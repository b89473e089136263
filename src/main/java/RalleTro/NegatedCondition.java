/*
 * Passes the text to the Condition base and holds the inner condition for callers of getCondition.
 */
package RalleTro;

/**
 * NOT of a condition.
 */
class NegatedCondition extends Condition {
   private final Condition condition;

   NegatedCondition(String text, Condition condition) {
      super(text);
      this.condition = condition;
   }

   public Condition getCondition() {
      return condition;
   }
}
