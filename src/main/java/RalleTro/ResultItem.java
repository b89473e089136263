package RalleTro;

/**
 * A result that a document writes as one of its element nodes.
 */
public interface ResultItem extends XmlNode {
}
