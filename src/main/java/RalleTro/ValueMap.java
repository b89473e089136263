package RalleTro;

/**
 * A value buffer of a result.
 */
public class ValueMap {
}
