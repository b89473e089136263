package RalleTro;

/**
 * A component that describes itself.
 */
interface Describable {
}
