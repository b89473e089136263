package RalleTro;

/**
 * An element node of an XML document, known by its name.
 */
public interface XmlNode {
   /**
    * XmlWriter.writeNode uses this verbatim as the start tag name.
    */
   String getName();
}
