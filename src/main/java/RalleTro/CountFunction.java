package RalleTro;

import java.util.List;

/**
 * COUNT(...) of a query; COUNT(*) has the Identifier "*" as its argument.
 */
public class CountFunction extends FunctionCall {
   public CountFunction(String name, SetQuantifier setQuantifier, ExpressionList arguments) {
      super(name, setQuantifier, arguments);
   }

   public List<QueryElement> getArguments() {
      return getOperands();
   }
}
