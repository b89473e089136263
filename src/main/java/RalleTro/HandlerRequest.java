package RalleTro;

/**
 * Request type of a result cursor handler.
 */
interface HandlerRequest extends RequestBase {
}
