package RalleTro;

/**
 * Looks up columns of a result by name, ignoring case.
 */
public class EnhancedColumnList {
   private final ColumnInfo[] columns;

   public EnhancedColumnList(ColumnInfo[] columns) {
      // The array is kept as given, not copied.
      this.columns = columns;
   }

   /** The index of the first column with the name (and, unless tableName is null, of that table), or -1. */
   public int indexOf(String name, String tableName) {
      for (int i = 0; i < columns.length; i++) {
         // Names compare ignoring case: "PRICE" finds "Price"; a null name matches nothing.
         if (columns[i].getName().equalsIgnoreCase(name)
            && (tableName == null || tableName.equalsIgnoreCase(columns[i].getTableName()))) {
            return i;
         }
      }
      return -1;
   }
}
