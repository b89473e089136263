package RalleTro;

/**
 * Marker of conditions that wait on a session.
 */
interface SessionJobCondition {
}
