package RalleTro;

/**
 * A connection to the data source.
 */
public interface Connection {
}
