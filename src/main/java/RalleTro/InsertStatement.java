package RalleTro;

import java.util.List;

/**
 * An INSERT on one table.
 */
public class InsertStatement extends ContextTable {
   /**
    * Package-private; the table name, schema, items and condition all go to ContextTable
    * unchanged.
    */
   InsertStatement(String name, String schema, List<Expression> items, Condition where) {
      super(name, schema, items, where);
   }
}
