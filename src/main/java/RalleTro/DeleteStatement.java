package RalleTro;

import java.util.List;

/**
 * A DELETE on one table.
 */
public class DeleteStatement extends ContextTable {
   DeleteStatement(String name, String schema, List<Expression> items, Condition where) {
      // The items and the condition go straight to ContextTable; the condition is null without
      // WHERE.
      super(name, schema, items, where);
   }
}
