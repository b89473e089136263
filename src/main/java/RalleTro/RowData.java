package RalleTro;

import java.util.HashMap;
import java.util.Vector;

/**
 * One output row: its values and the index of each column name among them (whether it is a
 * schema row and its source are not kept).
 */
public class RowData {
   /**
    * Maps each column name to its position in values.
    */
   private final HashMap<String, Integer> indexes;
   private final Vector values;

   /**
    * schema and source are dropped. indexes and values are kept by reference, not copied.
    */
   public RowData(boolean schema, HashMap<String, Integer> indexes, Vector values, Object source) {
      this.indexes = indexes;
      this.values = values;
   }

   public HashMap<String, Integer> getIndexes() {
      return indexes;
   }

   public Vector getValues() {
      return values;
   }
}
