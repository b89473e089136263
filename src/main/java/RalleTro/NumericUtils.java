package RalleTro;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Arithmetic between Numeric values.
 */
public final class NumericUtils {
   private NumericUtils() {
   }

   public static Numeric add(Numeric a, Numeric b, NumberOps ops) {
      return new NumericConstant(ops.add(a.getValue(), b.getValue()));
   }

   /** Divides with a fractional result: doubles in double, other numbers in BigDecimal (exact when it ends). */
   public static Numeric divide(Numeric a, long divisor) {
      Number n = a.getValue();
      if (NumberOps.isFloating(n)) {
         // A zero divisor gives infinity or NaN here, while the BigDecimal path throws
         // ArithmeticException.
         return new NumericConstant(n.doubleValue() / divisor);
      }
      BigDecimal d = NumberOps.toDecimal(n);
      BigDecimal by = BigDecimal.valueOf(divisor);
      try {
         // Exact when the quotient ends, as with 1 / 4 giving 0.25; 1 / 3 throws and falls back to
         // rounding.
         return new NumericConstant(d.divide(by));
      } catch (ArithmeticException nonTerminating) {
         // Rounds to 34 significant digits.
         return new NumericConstant(d.divide(by, MathContext.DECIMAL128));
      }
   }
}
