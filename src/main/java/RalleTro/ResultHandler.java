package RalleTro;

/**
 * Turns the response of a REST operation into rows.
 */
public abstract class ResultHandler {
   protected ActionContext context;
   protected HttpResponse response;

   public ResultHandler() {
   }

   public ResultHandler(ActionContext ctx) throws ConnectorException {
      this.context = ctx;
   }

   /** Keeps the response; subclasses turn it into rows. */
   public void handleResponse(HttpResponse response) throws ConnectorException {
      this.response = response;
   }
}
