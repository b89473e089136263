package RalleTro;

/**
 * A named value expression of the SQL query model.
 */
public interface Expression extends QueryElement {
   String getName();
}
