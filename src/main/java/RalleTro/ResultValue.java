package RalleTro;

/**
 * The value an expression evaluates to.
 */
public class ResultValue {
}
