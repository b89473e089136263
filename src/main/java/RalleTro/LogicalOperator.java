package RalleTro;

/**
 * How a composite condition joins its two sides.
 */
public enum LogicalOperator {
   /**
    * valueOf matches these names exactly, including case.
    */
   And,
   Or
}
