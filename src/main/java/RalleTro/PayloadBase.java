package RalleTro;

/**
 * Base type of the payloads a handler produces.
 */
interface PayloadBase {
}
