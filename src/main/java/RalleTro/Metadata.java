package RalleTro;

/**
 * Metadata capabilities of a service connection.
 */
interface Metadata {
}
