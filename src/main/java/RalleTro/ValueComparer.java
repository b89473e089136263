package RalleTro;

import java.math.BigDecimal;

/**
 * Compares SQL values with three-valued logic: the answer is a Boolean, or null when either side is null.
 * Numbers compare by value whatever their Java type; other values by their natural order, or as text when the
 * types differ.
 */
public class ValueComparer {
   @SuppressWarnings("unchecked")
   public Object compare(Object a, Object b, ComparisonOperator op) {
      if (a == null || b == null) {
         return null;
      }
      int c;
      if (a instanceof Number && b instanceof Number) {
         // Comparing as BigDecimal text makes Integer 1 and Double 1.0 equal; a NaN or infinite
         // double throws NumberFormatException.
         c = new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
      } else if (a instanceof Comparable && a.getClass() == b.getClass()) {
         c = ((Comparable<Object>)a).compareTo(b);
      } else {
         // Mixed types compare as text, so 10 against "9" comes first.
         c = a.toString().compareTo(b.toString());
      }
      switch (op) {
         case SMALLER:
            return c < 0;
         default:
            throw new IllegalArgumentException(String.valueOf(op));
      }
   }
}
