package RalleTro;

/**
 * The connection's handler of HTTP responses, handed to a request.
 */
public interface ResponseCallback {
}
