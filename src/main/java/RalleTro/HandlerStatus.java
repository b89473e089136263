package RalleTro;

/**
 * The state a processing handler reports.
 */
interface HandlerStatus {
}
