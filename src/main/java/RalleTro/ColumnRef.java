package RalleTro;

/**
 * A comparison condition: an expression (most often a column), an operator and an operand (a value,
 * a list of values for IN, or a sub-query).
 */
class ColumnRef extends Condition {
   private final QueryElement expression;
   private final String operatorText;
   private final ComparisonOperator operator;
   private final Object operand;

   ColumnRef(String text, QueryElement expression, String operatorText, ComparisonOperator operator, Object operand) {
      super(text);
      this.expression = expression;
      this.operatorText = operatorText;
      this.operator = operator;
      this.operand = operand;
   }

   public QueryElement getExpression() {
      return expression;
   }

   /** The operator as SQL writes it: "=", "<>", "LIKE", "IN"... */
   public String getOperatorText() {
      return operatorText;
   }

   public ComparisonOperator getOperator() {
      return operator;
   }

   public Object getOperand() {
      return operand;
   }
}
