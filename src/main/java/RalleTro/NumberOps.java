package RalleTro;

import java.math.BigDecimal;

/**
 * Arithmetic on mixed boxed numbers: when either side is a Double or Float the work is done in double, otherwise
 * exactly in BigDecimal.
 */
public class NumberOps {
   static boolean isFloating(Number n) {
      return n instanceof Double || n instanceof Float;
   }

   static BigDecimal toDecimal(Number n) {
      // Going through toString keeps integer values exact, so Long 3 becomes BigDecimal 3.
      return n instanceof BigDecimal ? (BigDecimal)n : new BigDecimal(n.toString());
   }

   public Number add(Number a, Number b) {
      // One floating side makes the result inexact: 0.1 plus BigDecimal 0.2 gives
      // 0.30000000000000004.
      if (isFloating(a) || isFloating(b)) {
         return a.doubleValue() + b.doubleValue();
      }
      return toDecimal(a).add(toDecimal(b));
   }

   public int compare(Number a, Number b) {
      if (isFloating(a) || isFloating(b)) {
         return Double.compare(a.doubleValue(), b.doubleValue());
      }
      // compareTo ignores scale, so 2.0 and 2.00 compare equal.
      return toDecimal(a).compareTo(toDecimal(b));
   }
}
