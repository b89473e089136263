package RalleTro;

/**
 * A node of the SQL query model.
 */
public interface QueryElement {
}
