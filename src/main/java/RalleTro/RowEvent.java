package RalleTro;

/**
 * A row handed to a RowWriter (its source is not kept).
 */
public class RowEvent {
   private final RowData data;

   /**
    * source is not kept.
    */
   public RowEvent(Object source, RowData data) {
      this.data = data;
   }

   public RowData getData() {
      return data;
   }
}
