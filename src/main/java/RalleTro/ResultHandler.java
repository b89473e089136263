package RalleTro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the response of a REST operation into rows.
 */
public abstract class ResultHandler implements ResultItem {
   protected ActionContext context;
   protected HttpResponse response;

   /**
    * context stays null until initialize or bindContext is called.
    */
   public ResultHandler() {
   }

   public ResultHandler(ActionContext ctx) throws ConnectorException {
      // A virtual call from the constructor: a subclass override runs before the subclass's own
      // fields are initialized.
      initialize(ctx);
   }

   /** Keeps the response; subclasses turn it into rows. */
   public void handleResponse(HttpResponse response) throws ConnectorException {
      // Subclasses call this first, then read the stored response.
      this.response = response;
   }

   // Hooks and state of element handlers (XML element results).

   /** Names of the element path this handler stands for, from the root down. */
   protected List<String> elements = new ArrayList<>();
   /** Element names found while reading, added to elements when the handler finishes. */
   protected Collection<String> pendingElements = new ArrayList<>();
   protected String rootName;
   /** Response path to output name. */
   public Map<String, String> mappings = new HashMap<>();
   /** Number of element ends seen. */
   protected int endCount;

   public void initialize(ActionContext context) throws ConnectorException {
      bindContext(context);
   }

   public void bindContext(ActionContext context) {
      this.context = context;
   }

   /** The handler's element is named by its root name. */
   @Override
   public String getName() {
      // Null until rootName is set.
      return rootName;
   }

   public void setText(String text) {
   }

   public void appendText(char[] ch, int start, int length) throws Exception {
   }

   public void addChild(Object child) {
   }

   /** An element end outputs the current row. */
   public void endElement(ActionContext context) throws ConnectorException {
      // Emits through the context passed in, not the bound one.
      context.emitRow();
   }

   public void finish() throws ConnectorException {
   }

   public void close() throws ConnectorException {
      // Closing only runs finish, so end-of-input work belongs in finish.
      finish();
   }
}
