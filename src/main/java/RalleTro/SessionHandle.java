package RalleTro;

/**
 * Handle of a session opened for one service.
 */
interface SessionHandle {
}
