package RalleTro;

/**
 * A component that is opened and released.
 */
interface Lifecycle {
}
