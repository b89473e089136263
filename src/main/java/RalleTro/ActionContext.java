package RalleTro;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one action: its input values and the rows it outputs.
 */
public class ActionContext {

   // Members used by the XML writers.

   private ActionParams row = new ActionParams();
   private final List<ActionParams> rows = new ArrayList<>();

   /** Ends the current output row and starts a new one. */
   public void emitRow() throws ConnectorException {
      rows.add(row);
      row = new ActionParams();
   }
}
