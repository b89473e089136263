package RalleTro;

/**
 * One REST call: configured from the call's params, it sends its request, hands an error
 * response to handleError and otherwise passes the response to the handler createResultHandler gives,
 * which calls processRow for each row.
 */
public abstract class RestOperation {
   protected ActionContext context;
   protected HttpRequest request;
   protected HttpResponse response;
   protected ResultHandler resultHandler;

   /** Runs the call in its context; the rows it emits are the context's rows. */
   final void run(ActionContext ctx) throws ConnectorException {
      // configure creates the request, so it must run before setHeaders.
      configure(ctx);
      setHeaders();
      // Stored before the status check because handleError reads the error body from it.
      response = request.send();
      // The base handleError always throws. The return is reached only when an override returns.
      if (request.isError(response.getStatusCode())) {
         handleError(new ConnectorException(ErrorSource.HTTP.name(), "HTTP status " + response.getStatusCode()));
         return;
      }
      // Created only for non-error responses.
      resultHandler = createResultHandler();
      // The base handleResponse ignores this text and passes the stored response.
      handleResponse(response.getText());
   }

   public void configure(ActionContext ctx) throws ConnectorException {
      context = ctx;
      request = new HttpRequest(ctx.getParams());
   }

   public abstract ResultHandler createResultHandler() throws ConnectorException;

   public abstract void processRow(ActionContext rowCtx) throws ConnectorException;

   public abstract void setHeaders() throws ConnectorException;

   /**
    * Throws the store's message from the error response (the first found at the call's error
    * paths, /json/message when it has none), or the exception's when there is none.
    */
   public void handleError(Exception ex) throws ConnectorException {
      String message = null;
      try {
         // A body that fails to parse throws ConnectorException, which is caught below. Other
         // exception types propagate.
         JsonBuilder doc = JsonBuilder.parse(response.getText());
         // The call's error paths (ConfigUtils.setPaths) number array items from 1.
         java.util.List<String> paths = context.getParams().getAll("errorpath");
         // Only a null list falls back to /json/message. An empty list reads no path at all.
         for (String path : paths == null ? java.util.List.of("/json/message") : paths) {
            // Turns a 1-based "/[n]" step into 0-based "[n-1]": "/json/errors/[1]/message" becomes
            // "/json/errors[0]/message".
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("/\\[(\\d+)\\]").matcher(path);
            Object node = doc.get(m.replaceAll(r -> "[" + (Integer.parseInt(r.group(1)) - 1) + "]"));
            // The first string found wins. Later paths are still read but not used.
            if (message == null && node instanceof String) {
               message = ConfigUtils.stripQuotes((String) node, true);
            }
         }
      } catch (ConnectorException notJson) {
         // the body is not JSON: the exception's message is used
      }
      // A null or empty message falls back to the exception's own message.
      throw ErrorFactory.wrap(ConfigUtils.isEmpty(message) ? ConfigUtils.getErrorMessage(ex) : message, ex);
   }

   /** Passes the response to the result handler. */
   public void handleResponse(String body) throws ConnectorException {
      resultHandler.handleResponse(response);
   }
}
