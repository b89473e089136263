package RalleTro;

/**
 * A test of whether its operand has a value: IS NULL on an expression, or EXISTS on a sub-query.
 */
class ExistsCondition extends Condition {
   /**
    * An expression for IS NULL or a sub-query for EXISTS, hence Object.
    */
   private final Object operand;

   ExistsCondition(String text, Object operand) {
      super(text);
      this.operand = operand;
   }

   public Object getOperand() {
      return operand;
   }
}
