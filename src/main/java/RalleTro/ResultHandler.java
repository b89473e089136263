package RalleTro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the handlers that turn a response into output rows.
 */
public abstract class ResultHandler implements ResultItem {
   protected ActionContext context;

   public ResultHandler() {
   }

   public ResultHandler(ActionContext context) throws ConnectorException {
      initialize(context);
   }

   public void finish() throws ConnectorException {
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
      context.emitRow();
   }

   public void close() throws ConnectorException {
      finish();
   }
}
