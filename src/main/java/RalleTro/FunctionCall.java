package RalleTro;

/**
 * A function call of the SQL query model: name, set quantifier (null when none is written) and operands.
 */
public class FunctionCall implements Function {
   private final String name;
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
}
