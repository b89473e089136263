package RalleTro;

/**
 * A function call of the SQL query model: name, set quantifier (null when none is written) and operands.
 */
public class FunctionCall implements Function {
   private final String name;
   /**
    * Null when the call has no DISTINCT or ALL.
    */
   private final SetQuantifier setQuantifier;
   private final ExpressionList operands;

   public FunctionCall(String name, SetQuantifier setQuantifier, ExpressionList operands) {
      this.name = name;
      this.setQuantifier = setQuantifier;
      this.operands = operands;
   }

   @Override
   public String getName() {
      return name;
   }

   public SetQuantifier getSetQuantifier() {
      return setQuantifier;
   }

   public ExpressionList getOperands() {
      return operands;
   }

   /** The call as SQL writes it, such as MAX(Price) or COUNT(DISTINCT Status). */
   @Override
   public String toString() {
      // e.g. COUNT with DISTINCT and operand Status gives COUNT(DISTINCT Status).
      return name + "(" + (setQuantifier != null ? setQuantifier + " " : "") + String.join(", ", operands.stream().map(FunctionCall::sql).toList()) + ")";
   }

   /** The SQL of an operand: a column's or a constant's text, a call's SQL. */
   static String sql(QueryElement e) {
      // Nested calls print through toString to keep their parentheses; other expressions print
      // their name.
      return e instanceof Expression && !(e instanceof FunctionCall) ? ((Expression) e).getName() : String.valueOf(e);
   }
}
