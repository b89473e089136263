package RalleTro;

import java.util.List;

/**
 * The columns of a table.
 */
public class TableMetadata {
   private final List<ColumnInfo> columns;

   public TableMetadata(List<ColumnInfo> columns) {
      this.columns = columns;
   }

   /** The column of that name, ignoring case, or null. */
   public ColumnInfo getColumn(String name) {
      // The first column whose name matches ignoring case wins; a null name matches none.
      for (ColumnInfo c : columns)
         if (c.getName().equalsIgnoreCase(name))
            return c;
      return null;
   }

   public List<ColumnInfo> getColumns() {
      return columns;
   }
}
