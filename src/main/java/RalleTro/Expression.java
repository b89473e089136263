package RalleTro;

/**
 * A named value expression of the SQL query model.
 */
public interface Expression extends QueryElement {
   String getName();

   /** The value the item stands for: the expression itself, or the value given to a column. */
   default QueryElement getValue() {
      // Overridden where an item stands for a value other than itself.
      return this;
   }
}
