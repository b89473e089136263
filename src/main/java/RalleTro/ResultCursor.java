package RalleTro;

/**
 * A cursor over the rows of a result: its columns, and the current row's values read as a given SQL type.
 */
public interface ResultCursor {
   ColumnInfo[] getColumns() throws Exception;

   Object getValue(int index, int sqlType) throws Exception;
}
