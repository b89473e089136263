/*
 * Formula that takes exactly one parameter and has a shared FormulaEvaluator evaluate it; any
 * other count raises "You must set one parameter."
 */
package RalleTro;

public class SingleParamFunction extends FormulaBase implements Formula {
   private static final FormulaEvaluator delegate = new FormulaEvaluator();

   @Override
   public String execute(String[] params) throws ConnectorException {
      if (params.length != 1) {
         throw ExceptionFactory.create(ConfigUtils.getTypeName(this), "You must set one parameter.");
      } else {
         return delegate.evaluate(params[0]);
      }
   }
}
