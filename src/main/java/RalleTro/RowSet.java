package RalleTro;

/**
 * Rows read from the local result-set engine; hasNext moves to the next row.
 */
public interface RowSet {
   boolean hasNext() throws Exception;

   String[] getFieldNames() throws Exception;

   int indexOf(String name) throws Exception;

   String getValue(int index) throws Exception;

   int size() throws Exception;
}
