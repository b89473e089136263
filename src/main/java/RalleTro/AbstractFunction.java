package RalleTro;

/**
 * Base of the connector's named string functions.
 */
public abstract class AbstractFunction {
}
