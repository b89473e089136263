package RalleTro;

/**
 * Base type of the requests a handler works on.
 */
interface RequestBase {
}
