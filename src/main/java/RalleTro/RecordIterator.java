package RalleTro;

/**
 * Steps over the rows of a record source.
 */
interface RecordIterator {
   ColumnInfo[] getColumns();

   /**
    * Moves to the next row. Returns false when no row is left.
    */
   boolean next() throws Exception;
}
