package RalleTro;

import java.sql.ResultSet;
import java.util.List;

/**
 * A scrollable cursor over rows held in memory; each row holds its values by column index, of
 * their column's type. The row listener is told of each row the cursor steps onto.
 */
public class RowListCursor implements ResultCursor {
   private final ColumnInfo[] columns;
   private final List<Object[]> rows;
   /**
    * -1 means before the first row. rows.size() means after the last.
    */
   private int index = -1;
   private boolean closed;
   private RowListener listener;

   public RowListCursor(ColumnInfo[] columns, List<Object[]> rows) {
      this.columns = columns;
      this.rows = rows;
   }

   @Override
   public ColumnInfo[] getColumns() {
      return columns;
   }

   @Override
   public Object getValue(int index, int sqlType) {
      // sqlType is ignored. The value comes back as held.
      return getObject(index);
   }

   @Override
   public boolean previous() throws Exception {
      return absolute(index - 1);
   }

   @Override
   public boolean next() throws Exception {
      return absolute(index + 1);
   }

   @Override
   public boolean absolute(int row) throws Exception {
      if (closed || row < 0 || row >= rows.size()) {
         // Out of range, or closed, parks the index at -1 or at size. With 3 rows, absolute(5)
         // leaves index 3, and previous then reaches row 2. Once closed, every move returns false.
         index = row < 0 ? -1 : rows.size();
         return false;
      }
      index = row;
      // Told after index is updated, so the listener can read the row through getObject.
      if (listener != null)
         listener.onRow(rows.get(row));
      return true;
   }

   @Override
   public void close() {
      closed = true;
   }

   @Override
   public Object getObject(int column) {
      // Throws IndexOutOfBoundsException while the index is -1 or rows.size().
      return rows.get(index)[column];
   }

   @Override
   public int getCursorType() {
      return ResultSet.TYPE_SCROLL_INSENSITIVE;
   }

   @Override
   public int getRowCount() {
      // Counts every row, whatever the position or closed state.
      return rows.size();
   }

   @Override
   public void setRowListener(RowListener listener) {
      this.listener = listener;
   }
}
