package RalleTro;

/**
 * The local result-set engine that runs a parsed query over the connection's local tables.
 */
public interface ResultSetProvider {
   /**
    * The engine alone decides how to read the query object.
    */
   RowSet execute(Object query) throws Exception;
}
