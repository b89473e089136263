package RalleTro;

/**
 * A function call of a query.
 */
public interface Function extends Expression {
}
