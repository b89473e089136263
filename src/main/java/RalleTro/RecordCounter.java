/*
 * Counts calls to visitColumn and ignores every argument passed to it. getCount returns the total
 * so far.
 */
package RalleTro;

class RecordCounter implements ColumnVisitor {
   private int count = 0;

   public RecordCounter() {
   }

   @Override
   public void visitColumn(int type, String name, int width, String schemaName, String tableName, String typeName, String comment, int ordinalPos, int numFracDigits, int precision) {
      ++this.count;
   }

   public int getCount() {
      return this.count;
   }
}
