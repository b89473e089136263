package RalleTro;

/**
 * The request a ConnectionSettings holds.
 */
class ConnectionRequest {
}
