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

   // The names the insert reads the rows of a local table with.

   default int getRowCount() {
      return size();
   }

   default boolean next() {
      return hasNext();
   }

   default int columnIndex(String name) {
      return indexOf(name);
   }

   default boolean hasValue(int index) {
      return getValue(index) != null;
   }

   default String getString(int index) {
      return getValue(index);
   }
}
