package RalleTro;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Base of the handlers that receive document content. The hooks come under two sets of names;
 * each hook of the first set (open, write, beginElement, characters, close) goes to its
 * counterpart in the second (initialize, addItem, flush, appendText, finish), whose defaults
 * ignore the content.
 */
public class ContentHandler {
   protected ActionContext context;
   /** Namespaces as prefix to URI pairs; an empty prefix is the default namespace. */
   public List<Map.Entry<String, String>> namespaces = new ArrayList<>();
   public List<Map.Entry<String, String>> defaultNamespaces = new ArrayList<>();
   /** Namespaces under the second set of names. */
   public List<Map.Entry<String, String>> elements = new ArrayList<>();
   public List<Map.Entry<String, String>> defaultElements = new ArrayList<>();
   public Hashtable<String, String> attributes = new Hashtable<>();
   /** Attributes under the second set of names. */
   public Hashtable<String, String> properties = new Hashtable<>();
   public Hashtable<String, String> defaultProperties = new Hashtable<>();

   public ContentHandler() {
   }

   public ContentHandler(ActionContext context) throws ConnectorException {
      // Runs initialize, so a subclass override of it runs before that subclass's own field
      // initializers.
      initialize(context);
   }

   public void setContext(ActionContext context) {
      this.context = context;
   }

   /**
    * Subclasses override initialize, addItem, flush, appendText or finish; overriding the first
    * set's hooks instead skips this forwarding.
    */
   public void initialize(ActionContext context) throws ConnectorException {
      setContext(context);
   }

   public void open(ActionContext context) throws ConnectorException {
      initialize(context);
   }

   public void addItem(Object item) {
   }

   public void write(Object item) {
      addItem(item);
   }

   public void flush() throws ConnectorException {
   }

   public void beginElement() throws ConnectorException {
      // beginElement forwards to flush, so an override of flush sees each element start.
      flush();
   }

   public void appendText(char[] ch, int start, int length) throws Exception {
   }

   public void characters(char[] ch, int start, int length) throws Exception {
      appendText(ch, start, length);
   }

   /**
    * Unlike the char[] overload, this one does not forward to appendText.
    */
   public void characters(String chars) {
   }

   public void addComment(String comment) {
   }

   public void finish() throws ConnectorException {
   }

   public void close() throws ConnectorException {
      // An override of close must call finish itself to keep it running.
      finish();
   }
}
