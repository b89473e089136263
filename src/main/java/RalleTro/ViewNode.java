package RalleTro;

/**
 * A view of the schema tree.
 */
class ViewNode {
}
