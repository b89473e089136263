package RalleTro;

import java.util.List;

/**
 * A statement on one table: the table, the statement's items (selected expressions, or the columns
 * and values of an INSERT or UPDATE) and its WHERE condition (null when it has none).
 */
public abstract class ContextTable {
   private final String name;
   private final Identifier schema;
   private final List<Expression> items;
   private final Condition where;

   ContextTable(String name, String schema, List<Expression> items, Condition where) {
      this.name = name;
      // Always wrapped, so getSchema never returns null, even when no schema is written.
      this.schema = new Identifier(schema);
      // The items list and the condition are kept as given, not copied.
      this.items = items;
      this.where = where;
   }

   public String getName() {
      return name;
   }

   /** The schema the table is named in; its name is null when none is written. */
   public Identifier getSchema() {
      return schema;
   }

   public List<Expression> getItems() {
      return items;
   }

   public Condition getWhereCondition() {
      return where;
   }
}
