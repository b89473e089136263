/*
 * Holds one Number as given. compareTo hands both raw values to NumberOps.compare, which uses
 * double when either side is floating and BigDecimal otherwise.
 */
package RalleTro;

/**
 * A Numeric holding one fixed number.
 */
public class NumericConstant implements Numeric {
   private final Number value;

   public NumericConstant(Number value) {
      this.value = value;
   }

   @Override
   public Number getValue() {
      return value;
   }

   @Override
   public int compareTo(Numeric other, NumberOps ops) {
      return ops.compare(value, other.getValue());
   }
}
