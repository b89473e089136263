package RalleTro;

import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes XML text with the JDK's StAX writer. A node opens an element that stays open, so later
 * text and nodes go inside it, until finish closes every open element.
 */
public class XmlWriter {
   private final StringWriter text = new StringWriter();
   protected final XMLStreamWriter out;

   public XmlWriter(ActionContext context) throws ConnectorException {
      try {
         // All output goes to the StringWriter that toString returns.
         out = XMLOutputFactory.newInstance().createXMLStreamWriter(text);
      } catch (XMLStreamException e) {
         throw error(e);
      }
   }

   /**
    * Keeps only the StAX message; the cause is not attached.
    */
   static ConnectorException error(XMLStreamException e) {
      return new ConnectorException("XML", e.getMessage());
   }

   public void writeNode(XmlNode node) {
      try {
         // The element stays open. Namespaces and attributes for it must come before any text or
         // child, since StAX allows them only on an open start tag.
         out.writeStartElement(node.getName());
      } catch (XMLStreamException e) {
         // Failures here are unchecked IllegalStateException, unlike the ConnectorException of
         // writeNamespaces and writeAttributes.
         throw new IllegalStateException(e);
      }
   }

   /** Writes the text, escaped. */
   public void writeText(String chars) {
      try {
         out.writeCharacters(chars);
      } catch (XMLStreamException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * XMLStreamException propagates as is, not wrapped.
    */
   public void writeChars(char[] ch, int start, int length) throws Exception {
      out.writeCharacters(ch, start, length);
   }

   /** Declares prefix to URI namespaces on the open element; an empty prefix is the default namespace. */
   public void writeNamespaces(Collection<Map.Entry<String, String>> namespaces) throws ConnectorException {
      try {
         for (Map.Entry<String, String> ns : namespaces) {
            out.writeNamespace(ns.getKey(), ns.getValue());
         }
      } catch (XMLStreamException e) {
         throw error(e);
      }
   }

   public void writeAttributes(Map<String, String> attributes) throws ConnectorException {
      try {
         for (Map.Entry<String, String> a : attributes.entrySet()) {
            out.writeAttribute(a.getKey(), a.getValue());
         }
      } catch (XMLStreamException e) {
         throw error(e);
      }
   }

   /** Closes the open elements. */
   public void finish() throws ConnectorException {
      try {
         // writeEndDocument closes all open elements, so callers need not track depth.
         out.writeEndDocument();
         out.flush();
      } catch (XMLStreamException e) {
         throw error(e);
      }
   }

   /** The XML written so far. */
   @Override
   public String toString() {
      return text.toString();
   }
}
