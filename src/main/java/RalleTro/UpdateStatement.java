package RalleTro;

import java.util.List;

/**
 * A UPDATE on one table.
 */
public class UpdateStatement extends ContextTable {
   UpdateStatement(String name, String schema, List<Expression> items, Condition where) {
      super(name, schema, items, where);
   }
}
