package RalleTro;

/**
 * An ORDER BY item: its expression and direction. Only a plain column can be sorted by the store.
 */
public class SortOrder {
   private final QueryElement expression;
   private final SortDirection direction;

   public SortOrder(QueryElement expression, SortDirection direction) {
      this.expression = expression;
      this.direction = direction;
   }

   /** True when the item is not a plain column (a function, a constant...). */
   public boolean isComputed() {
      // Only an Identifier counts as a plain column; anything else, null included, is computed.
      return !(expression instanceof Identifier);
   }

   public QueryElement getExpression() {
      return expression;
   }

   public SortDirection getDirection() {
      return direction;
   }

   /** The item as SQL writes it, such as ORDER BY Name DESC. */
   @Override
   public String toString() {
      // Ascending adds no keyword: ORDER BY Name, not ORDER BY Name ASC.
      return "ORDER BY " + FunctionCall.sql(expression) + (direction == SortDirection.Desc ? " DESC" : "");
   }
}
