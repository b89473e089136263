package RalleTro;

/**
 * A cursor over the rows of a result: its columns, and the current row's values read as a given SQL type.
 */
public interface ResultCursor {
   ColumnInfo[] getColumns() throws Exception;

   /**
    * sqlType is the type the caller wants the value read as.
    */
   Object getValue(int index, int sqlType) throws Exception;

   /**
    * Returns false when there is no earlier row.
    */
   boolean previous() throws Exception;

   /**
    * Returns false when there is no later row.
    */
   boolean next() throws Exception;

   /** Moves to the 0-based row. */
   boolean absolute(int index) throws Exception;

   void close() throws Exception;

   /** The current row's value at the 0-based index, as it is held. */
   Object getObject(int index) throws Exception;

   /** A java.sql.ResultSet TYPE_ constant. */
   int getCursorType();

   /** The number of rows of the whole result. */
   int getRowCount() throws Exception;

   /**
    * Replaces any listener set before.
    */
   void setRowListener(RowListener listener);
}
