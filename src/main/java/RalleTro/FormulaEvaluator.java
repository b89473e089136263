package RalleTro;

import com.ezylang.evalex.BaseException;
import com.ezylang.evalex.Expression;

/**
 * Evaluates a formula's text (arithmetic, comparisons, functions such as ROUND or IF) and gives the result as text.
 */
public class FormulaEvaluator {
   public String evaluate(String formula) throws ConnectorException {
      try {
         // EvalEx's Expression, not this package's; e.g. "1 + 2" gives "3".
         return new Expression(formula).evaluate().getStringValue();
      } catch (BaseException e) {
         throw ExceptionFactory.create(ErrorSource.CORE, "Cannot evaluate the formula '" + formula + "': " + e.getMessage());
      }
   }
}
