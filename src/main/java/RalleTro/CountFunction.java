package RalleTro;

/**
 * COUNT(...) of a query; COUNT(*) has the Identifier "*" as its argument.
 */
public class CountFunction extends FunctionCall {
   public CountFunction(String name, SetQuantifier setQuantifier, ExpressionList arguments) {
      // DataAccess gives this one integer column named count.
      super(name, setQuantifier, arguments);
   }
}
