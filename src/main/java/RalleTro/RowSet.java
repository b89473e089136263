package RalleTro;

/**
 * Rows read from the local result-set engine; hasNext moves to the next row.
 */
public interface RowSet {
   boolean hasNext();

   String[] getFieldNames();

   int indexOf(String name);

   String getValue(int index);

   int size();

   default boolean hasValue(int index) {
      // False only for null.
      return getValue(index) != null;
   }
}
