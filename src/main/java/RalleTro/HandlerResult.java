package RalleTro;

/**
 * Payload type of a result cursor handler.
 */
interface HandlerResult extends PayloadBase {
}
