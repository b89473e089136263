package RalleTro;

/**
 * A row of values an expression is evaluated against.
 */
public class DataRow {
}
