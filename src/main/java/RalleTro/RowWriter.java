package RalleTro;

/**
 * Builds a row from attributes and emits it as a row of its call.
 */
public class RowWriter {
   private final ActionContext ctx;
   private final Options options = new Options();
   private ActionParams row = new ActionParams();

   RowWriter(ActionContext ctx) {
      this.ctx = ctx;
   }

   public Options getOptions() {
      return options;
   }

   /** Sets a value of the row; unless the options say raw, surrounding whitespace is trimmed. */
   public void setAttribute(String name, String value) {
      // Null stays null, raw or not.
      row.set(name, options.raw || value == null ? value : value.trim());
   }

   /** Writes the event's row: each column name with its value. */
   public void write(RowEvent event) {
      RowData data = event.getData();
      for (java.util.Map.Entry<String, Integer> e : data.getIndexes().entrySet()) {
         Object value = data.getValues().get(e.getValue());
         // Non-null values go through toString and then this writer's trimming.
         setAttribute(e.getKey(), value == null ? null : value.toString());
      }
      // One row is emitted after all columns are set.
      writeRow();
   }

   public void writeRow() {
      new ActionContext(ctx, row).emitRow();
      // A new params object for the next row, so the emitted row keeps no later attributes.
      row = new ActionParams();
   }

   /** How values are written. */
   public static class Options {
      private boolean raw;

      public void setRaw(boolean raw) {
         this.raw = raw;
      }
   }
}
