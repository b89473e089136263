package RalleTro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.xml.stream.XMLStreamException;

/**
 * Collects one element (its text, child elements, element path and name mappings) and writes it
 * as XML on close.
 */
public class XmlNodeWriter extends XmlWriter {
   private final StringBuilder text = new StringBuilder();
   private final List<ElementNode> children = new ArrayList<>();
   /**
    * With no element path set, close writes the text and children with no wrapping element.
    */
   private Map<String, String> mappings = Collections.emptyMap();
   private List<String> elements = Collections.emptyList();

   public XmlNodeWriter(ActionContext context) throws ConnectorException {
      super(context);
   }

   public void setText(String text) {
      // Replaces any text gathered so far; write appends.
      this.text.setLength(0);
      this.text.append(text);
   }

   public void write(String text) {
      this.text.append(text);
   }

   public void addChild(ElementNode child) {
      children.add(child);
   }

   /** Output names for child element names. */
   public void setMappings(Map<String, String> mappings) {
      this.mappings = mappings;
   }

   public void setElement(String element) {
      setElements(Collections.singletonList(element));
   }

   /** The element path from the root down. */
   public void setElements(List<String> elements) {
      this.elements = elements;
   }

   /** Writes the element path with the text and the children inside the last element. */
   public void close() throws ConnectorException {
      try {
         for (String name : elements) {
            // Each name opens inside the previous one: [a, b] gives <a><b>...</b></a> once finish
            // runs.
            out.writeStartElement(name);
         }
         out.writeCharacters(text.toString());
         for (ElementNode child : children) {
            // Children become empty elements after the text, under their mapped name or, if
            // unmapped, their own. A null mappings map fails here.
            out.writeEmptyElement(mappings.getOrDefault(child.getName(), child.getName()));
         }
      } catch (XMLStreamException e) {
         throw error(e);
      }
      // finish closes every element the path opened.
      finish();
   }
}
