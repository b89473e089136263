package RalleTro;

/**
 * Kind of a typed index.
 */
enum IndexType {
}
