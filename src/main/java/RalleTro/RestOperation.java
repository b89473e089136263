package RalleTro;

/**
 * One REST call: configured from the call's params, it sends its request, hands an error
 * response to handleError and otherwise passes the response to the handler createRequest gives,
 * which calls processRow for each row.
 */
public abstract class RestOperation {
   protected ActionContext context;
   protected HttpRequest request;
   protected HttpResponse response;
   protected HttpResponse responseReader;
   protected ResultHandler resultHandler;

   /** Runs the call in its context; the rows it emits are the context's rows. */
   final void run(ActionContext ctx) throws ConnectorException {
      configure(ctx);
      setHeaders();
      response = request.send();
      responseReader = response;
      if (request.isError(response.getStatusCode())) {
         handleError(new ConnectorException(ErrorSource.HTTP.name(), "HTTP status " + response.getStatusCode()));
         return;
      }
      resultHandler = createRequest();
      handleResponse(response.getText());
   }

   public void configure(ActionContext ctx) throws ConnectorException {
      context = ctx;
      request = new HttpRequest(ctx.getParams());
   }

   public abstract ResultHandler createRequest() throws ConnectorException;

   public abstract void processRow(ActionContext rowCtx) throws ConnectorException;

   public abstract void setHeaders() throws ConnectorException;

   /** Throws the store's message from the error response, or the exception's when it has none. */
   public void handleError(Exception ex) throws ConnectorException {
      String message = null;
      try {
         Object node = JsonBuilder.parse(response.getText()).get("/json/message");
         message = node instanceof String ? ConfigUtils.stripQuotes((String) node, true) : null;
      } catch (ConnectorException notJson) {
         // the body is not JSON: the exception's message is used
      }
      throw ErrorFactory.wrap(ConfigUtils.isEmpty(message) ? ConfigUtils.getErrorMessage(ex) : message, ex);
   }

   /** Passes the response to the result handler. */
   public void handleResponse(String body) throws ConnectorException {
      resultHandler.handleResponse(response);
   }
}
