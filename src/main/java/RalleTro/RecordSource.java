package RalleTro;

/**
 * A source of records: the table they come from and their columns.
 */
abstract class RecordSource {
   protected final TableNode table;
   /**
    * Held as passed, not copied, so later changes by the caller show here.
    */
   protected final ColumnInfo[] columns;

   protected RecordSource(TableNode table, ColumnInfo[] columns) {
      this.table = table;
      this.columns = columns;
   }

   public abstract void reset();

   /**
    * Each call gives a new iterator over the source's rows.
    */
   public abstract RecordIterator createIterator() throws Exception;
}
