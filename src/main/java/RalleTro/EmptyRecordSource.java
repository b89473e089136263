/*
 * A record source built from column descriptions only, passing null to the base class. reset has
 * nothing to clear, and each iterator gets the inherited table and columns with null as its second
 * argument.
 */
package RalleTro;

final class EmptyRecordSource extends RecordSource {
   public EmptyRecordSource(ColumnInfo[] fields) {
      super(null, fields);
   }

   @Override
   public void reset() {
   }

   @Override
   public RecordIterator createIterator() throws Exception {
      return new ArrayRecordIterator(this.table, null, this.columns);
   }
}
