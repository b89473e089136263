package RalleTro;

/**
 * A connection to the data source.
 */
public interface Connection {
   /** The connection property's value; names are case-insensitive. */
   String get(String name);
}
