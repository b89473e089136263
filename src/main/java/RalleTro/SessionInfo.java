package RalleTro;

/**
 * The session a rule is evaluated in.
 */
class SessionInfo {
}
