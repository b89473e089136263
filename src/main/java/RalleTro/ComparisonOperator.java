package RalleTro;

/**
 * The comparisons a ValueComparer can make.
 */
public enum ComparisonOperator {
   SMALLER
}
