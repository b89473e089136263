package RalleTro;

/**
 * An item that can be appended to a content stream.
 */
interface ContentItem {
}
