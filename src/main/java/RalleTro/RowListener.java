package RalleTro;

/**
 * Told of each row a result cursor steps onto.
 */
public interface RowListener {
   /**
    * For RowListCursor, row is the Object[] of values.
    */
   void onRow(Object row) throws Exception;
}
