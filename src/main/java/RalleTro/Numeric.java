package RalleTro;

/**
 * A numeric SQL value, compared and combined through NumberOps.
 */
public interface Numeric {
   Number getValue();

   /**
    * Comparison goes through ops, so mixed number kinds follow its double or BigDecimal rule.
    */
   int compareTo(Numeric other, NumberOps ops);
}
