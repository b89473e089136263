package RalleTro;

/**
 * The direction of an ORDER BY item.
 */
public enum SortDirection {
   /**
    * Asc writes no keyword in the SQL text of an ORDER BY item.
    */
   Asc,
   Desc
}
