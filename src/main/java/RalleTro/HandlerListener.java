package RalleTro;

/**
 * Told of a processing handler's events.
 */
interface HandlerListener {
}
