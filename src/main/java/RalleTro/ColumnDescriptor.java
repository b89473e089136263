package RalleTro;

/**
 * An output column of a processing handler.
 */
interface ColumnDescriptor {
}
