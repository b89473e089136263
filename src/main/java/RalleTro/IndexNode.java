package RalleTro;

/**
 * An index of a table in the schema tree.
 */
class IndexNode {
}
