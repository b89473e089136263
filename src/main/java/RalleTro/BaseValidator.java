package RalleTro;

/**
 * Decides which parts of a statement on one table can go to the store: its WHERE condition, its
 * ORDER BY items and its functions. Subclasses answer for each part; refused parts are reported.
 */
public abstract class BaseValidator {
   /** The context of the call, for reading the table's catalogue. */
   protected ActionContext config;
   private ValidationResult result;

   /** Checks every part of the statement, then gives what was refused. */
   public ValidationResult validate(ActionContext context, ContextTable table) {
      this.config = context;
      // initialize must run first, since reportUnsupported adds to the result it creates.
      ValidationResult r = initialize(table);
      ValidationContext vc = new ValidationContext();
      // A refused WHERE calls refuse on the whole result; functions and ORDER BY items are
      // reported one by one.
      if (table.getWhereCondition() != null && !canUseCondition(table.getWhereCondition(), vc))
         r.refuse();
      // Only Function items are checked; other select-list items always pass.
      for (Expression item : table.getItems())
         if (item instanceof Function && !canUseFunction((Function) item, vc))
            reportUnsupported(item, ClauseType.Select);
      // ORDER BY is checked only when the table is a SelectStatement.
      if (table instanceof SelectStatement)
         for (SortOrder order : ((SelectStatement) table).getOrderBy())
            if (!canUseColumn(order, vc))
               reportUnsupported(order, ClauseType.OrderBy);
      return r;
   }

   /** Starts the checks of a statement. */
   protected ValidationResult initialize(ContextTable table) {
      result = new ValidationResult();
      return result;
   }

   protected abstract boolean canUseCondition(Condition condition, ValidationContext context);

   protected abstract boolean canUseColumn(SortOrder order, ValidationContext context);

   /** The store computes no function: a subclass names the ones it can take. */
   protected boolean canUseFunction(Function function, ValidationContext context) {
      return false;
   }

   /** The depth a lookup by the column reaches; null when the column is no key that finds one record. */
   protected Object getSecurityKey(ColumnRef columnRef, TableRef table, String column) throws ConnectorException {
      // By default no column counts as such a key.
      return null;
   }

   void reportUnsupported(Object part, ClauseType clause) {
      result.add(part);
   }

   void reportUnsupported(ClauseType clause) {
      result.add(clause);
   }
}
