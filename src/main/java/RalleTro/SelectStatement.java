package RalleTro;

import java.util.List;

/**
 * A SELECT on one table, with its ORDER BY items.
 */
public class SelectStatement extends ContextTable {
   private final List<SortOrder> orderBy;

   SelectStatement(String name, String schema, List<Expression> items, Condition where, List<SortOrder> orderBy) {
      super(name, schema, items, where);
      // The ORDER BY list is stored as given, so the caller shares it.
      this.orderBy = orderBy;
   }

   public List<SortOrder> getOrderBy() {
      return orderBy;
   }
}
