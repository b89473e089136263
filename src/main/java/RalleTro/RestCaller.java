package RalleTro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Makes the call a JsonMapper payload describes and hands the response's rows to its listener.
 */
public class RestCaller {
   private final ActionContext context;
   private ResultsListener listener;

   public RestCaller(ActionContext context) {
      this.context = context;
   }

   public void setListener(ResultsListener listener) {
      this.listener = listener;
   }

   /** Sends the call; the rows are the elements at the repeat path of the JSON answer. */
   public void send(String payload, String repeatPath) throws ConnectorException {
      ActionParams call = context.createParams();
      // The /json node must be a map of string values. Anything else fails the casts with
      // ClassCastException.
      Map<?, ?> values = (Map<?, ?>) JsonBuilder.parse(payload).get("/json");
      // Each payload value has its surrounding quotes stripped before it becomes a call parameter.
      values.forEach((name, value) -> call.set((String) name, ConfigUtils.stripQuotes((String) value, true)));
      // Set after the payload's values are copied.
      call.set("repeatelementxpath", repeatPath);
      // All rows go to the listener in one list. send fails with NullPointerException when no
      // listener is set.
      listener.handleResults(new ArrayList<>(Arrays.asList(context.runQuery(new PagedQueryHandler(), call))));
   }
}
