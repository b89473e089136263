package RalleTro;

/**
 * The comparisons a ValueComparer can make, and the comparison operators of a WHERE condition.
 */
public enum ComparisonOperator {
   SMALLER,
   EQUAL,
   NOT_EQUAL,
   GREATER,
   GREATER_EQUAL,
   SMALLER_EQUAL,
   LIKE,
   IN
}
