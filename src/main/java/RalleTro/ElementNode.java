package RalleTro;

/**
 * An element that can be nested in another element.
 */
public interface ElementNode extends XmlNode {
}
