package RalleTro;

/**
 * Host a handler is created for.
 */
interface HandlerHost {
}
