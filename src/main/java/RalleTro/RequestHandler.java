package RalleTro;

/**
 * Marker of concrete request handlers.
 */
interface RequestHandler {
}
