package RalleTro;

import java.util.Collection;
import java.util.Map;
import javax.xml.stream.XMLStreamException;

/**
 * XML document writer under the names a content handler uses: an item opens an element, elements
 * are its namespaces and properties its attributes.
 */
public class DocumentHandler extends XmlWriter {

   public DocumentHandler(ActionContext context) throws ConnectorException {
      super(context);
   }

   public void addComment(String comment) {
      try {
         out.writeComment(comment);
      } catch (XMLStreamException e) {
         // Wrapped unchecked, so addComment declares no exception, unlike the other writers here.
         throw new IllegalStateException(e);
      }
   }

   public void addItem(ResultItem item) {
      writeNode(item);
   }

   public void setElements(Collection<Map.Entry<String, String>> elements) throws ConnectorException {
      writeNamespaces(elements);
   }

   public void setProperties(Map<String, String> properties) throws ConnectorException {
      writeAttributes(properties);
   }

   /**
    * Writes len chars of buff, starting at offset, as element text.
    */
   public void appendText(char[] buff, int offset, int len) throws Exception {
      writeChars(buff, offset, len);
   }

   public void flush() throws ConnectorException {
      // Flushing ends the writing through finish().
      finish();
   }
}
