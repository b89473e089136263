package RalleTro;

/**
 * Writes rows of its own making from the whole response text.
 */
public abstract class ResponseWriter extends ResultHandler {
   protected final RowWriter output;

   public ResponseWriter(ActionContext ctx) throws ConnectorException {
      super(ctx);
      // Bound to the same context, so written rows are rows of this call.
      output = new RowWriter(ctx);
   }

   public abstract void write() throws ConnectorException;

   @Override
   public void handleResponse(HttpResponse response) throws ConnectorException {
      // The response is stored first so that write can read it.
      super.handleResponse(response);
      write();
   }
}
