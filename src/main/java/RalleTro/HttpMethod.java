package RalleTro;

/**
 * The HTTP methods of an API path, in the order they are visited.
 */
public enum HttpMethod {
   /**
    * Declaration order is the visiting order; reordering changes the output order.
    */
   GET, POST, PUT, DELETE, PATCH
}
