package RalleTro;

/**
 * A connection that gives the local result-set engine.
 */
public interface ResultSetConnection {
   /**
    * May return null when no engine was given.
    */
   ResultSetProvider getResultSetProvider();
}
