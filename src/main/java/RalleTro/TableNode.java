package RalleTro;

/**
 * A table of the schema tree.
 */
class TableNode {
}
