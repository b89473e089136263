package RalleTro;

/**
 * Base of the result holders.
 */
public class ResultBase {
}
