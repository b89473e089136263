package RalleTro;

/**
 * A reference to the table a rule binds to.
 */
class TableRef {
}
