package RalleTro;

/**
 * Two conditions joined with AND or OR.
 */
class CompositeCondition extends Condition {
   private final LogicalOperator operator;
   private final Condition left;
   private final Condition right;

   CompositeCondition(String text, LogicalOperator operator, Condition left, Condition right) {
      super(text);
      this.operator = operator;
      this.left = left;
      this.right = right;
   }

   public LogicalOperator getOperator() {
      return operator;
   }

   public Condition getLeft() {
      return left;
   }

   public Condition getRight() {
      return right;
   }
}
