package RalleTro;

/**
 * The kind of a SQL statement.
 */
public enum OperationType {
   /**
    * Only these four statement kinds are distinguished.
    */
   SELECT,
   INSERT,
   UPDATE,
   DELETE
}
