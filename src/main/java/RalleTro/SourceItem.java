/*
 * Declares no methods; it serves only as a common marker type.
 */
package RalleTro;

public interface SourceItem {
}
