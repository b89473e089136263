package RalleTro;

/**
 * Iterates over rows held in an array; null rows means no rows. The table is not needed to step.
 */
class ArrayRecordIterator implements RecordIterator {
   private final Object[][] rows;
   private final ColumnInfo[] columns;
   /**
    * Starts before the first row; the first next moves to row 0.
    */
   private int index = -1;

   ArrayRecordIterator(TableNode table, Object[][] rows, ColumnInfo[] columns) {
      // Null becomes an empty array, so next returns false right away.
      this.rows = rows == null ? new Object[0][] : rows;
      this.columns = columns;
   }

   @Override
   public ColumnInfo[] getColumns() {
      return this.columns;
   }

   @Override
   public boolean next() {
      // The index stops at rows.length, so calls after the end keep returning false and never
      // overflow.
      if (this.index < this.rows.length) {
         ++this.index;
      }
      return this.index < this.rows.length;
   }
}
