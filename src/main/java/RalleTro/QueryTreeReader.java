package RalleTro;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.Values;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

/**
 * Turns the statement tree JSqlParser builds into the connector's query model: one table, its items,
 * its WHERE conditions and its ORDER BY.
 */
final class QueryTreeReader {
   private QueryTreeReader() {
   }

   /** The statement on its table, or null for a statement that is not a plain SELECT, INSERT, UPDATE or DELETE. */
   static ContextTable read(Statement statement) {
      // Only a plain SELECT from one table; a sub-query or other FROM item falls through to null.
      if (statement instanceof PlainSelect && ((PlainSelect) statement).getFromItem() instanceof Table) {
         PlainSelect select = (PlainSelect) statement;
         // Expression here is the connector's own type; JSqlParser's is written with its full
         // name.
         List<Expression> items = new ArrayList<>();
         for (SelectItem<?> item : select.getSelectItems())
            items.add(item.getExpression() instanceof AllColumns ? new Identifier("*") : item(element(item.getExpression())));
         // An ORDER BY item without DESC is Asc.
         List<SortOrder> orderBy = new ArrayList<>();
         if (select.getOrderByElements() != null)
            for (OrderByElement e : select.getOrderByElements())
               orderBy.add(new SortOrder(element(e.getExpression()), e.isAsc() ? SortDirection.Asc : SortDirection.Desc));
         Table table = (Table) select.getFromItem();
         // The condition is null when there is no WHERE; joins are not in the model.
         return new SelectStatement(table.getName(), table.getSchemaName(), items, condition(select.getWhere()), orderBy);
      }
      if (statement instanceof Delete) {
         Delete delete = (Delete) statement;
         // A DELETE has no items.
         return new DeleteStatement(delete.getTable().getName(), delete.getTable().getSchemaName(), new ArrayList<>(), condition(delete.getWhere()));
      }
      if (statement instanceof Insert) {
         Insert insert = (Insert) statement;
         // Items are built before the count check below, which compares against their number.
         List<Expression> items = new ArrayList<>();
         // INSERT ... SELECT is refused: the store takes one record of values
         if (insert.getSelect() != null && !(insert.getSelect() instanceof Values))
            return null;
         // values is null for an INSERT without VALUES. With no column list there are no items, so
         // any values fail the count check and the INSERT is refused.
         List<?> values = insert.getValues() == null ? null : insert.getValues().getExpressions();
         // one column's value comes in parentheses: VALUES ('x')
         for (int i = 0; insert.getColumns() != null && i < insert.getColumns().size(); i++)
            items.add(new ColumnAssignment(insert.getColumns().get(i).getColumnName(), values != null && i < values.size()
                  ? element(values.get(i) instanceof Parenthesis p ? p.getExpression() : (net.sf.jsqlparser.expression.Expression) values.get(i)) : null));
         // one record a statement: a list of rows, or values that do not match the columns one to one, is refused
         if (values != null && (values.size() != items.size() || values.get(0) instanceof ParenthesedExpressionList))
            return null;
         // The condition is null: an INSERT has no WHERE.
         return new InsertStatement(insert.getTable().getName(), insert.getTable().getSchemaName(), items, null);
      }
      if (statement instanceof Update) {
         Update update = (Update) statement;
         List<Expression> items = new ArrayList<>();
         // Columns and values pair by position within each SET: SET (a, b) = (1, 2) gives a = 1
         // and b = 2.
         for (UpdateSet set : update.getUpdateSets())
            for (int i = 0; i < set.getColumns().size(); i++)
               items.add(new ColumnAssignment(set.getColumns().get(i).getColumnName(), element(set.getValues().get(i))));
         return new UpdateStatement(update.getTable().getName(), update.getTable().getSchemaName(), items, condition(update.getWhere()));
      }
      return null;
   }

   /** A select item; a sub-query stands as its text. */
   private static Expression item(QueryElement e) {
      return e instanceof Expression ? (Expression) e : new Literal(e.toString());
   }

   /**
    * Each node keeps the SQL text of its own sub-expression; null in gives null out.
    */
   static Condition condition(net.sf.jsqlparser.expression.Expression e) {
      if (e == null)
         return null;
      String text = e.toString();
      // Parentheses are dropped: (a = 1) reads as a = 1; grouping stays in the AND/OR tree.
      if (e instanceof Parenthesis)
         return condition(((Parenthesis) e).getExpression());
      if (e instanceof AndExpression || e instanceof OrExpression) {
         BinaryExpression b = (BinaryExpression) e;
         return new CompositeCondition(text, e instanceof AndExpression ? LogicalOperator.And : LogicalOperator.Or,
               condition(b.getLeftExpression()), condition(b.getRightExpression()));
      }
      if (e instanceof NotExpression)
         return new NegatedCondition(text, condition(((NotExpression) e).getExpression()));
      if (e instanceof LikeExpression) {
         LikeExpression like = (LikeExpression) e;
         Condition c = new ColumnRef(text, element(like.getLeftExpression()), "LIKE", ComparisonOperator.LIKE, element(like.getRightExpression()));
         // The NOT form wraps the plain condition, as for IN, IS NULL and EXISTS below; both keep
         // the text with NOT in it.
         return like.isNot() ? new NegatedCondition(text, c) : c;
      }
      if (e instanceof InExpression) {
         InExpression in = (InExpression) e;
         Object operand;
         // A sub-query is kept as its text; otherwise the right side is a list whose values are
         // each read with element.
         if (in.getRightExpression() instanceof Select) {
            operand = new SubqueryExpression(in.getRightExpression().toString());
         } else {
            ExpressionList list = new ExpressionList();
            for (Object v : (List<?>) in.getRightExpression())
               list.add(element((net.sf.jsqlparser.expression.Expression) v));
            operand = list;
         }
         Condition c = new ColumnRef(text, element(in.getLeftExpression()), "IN", ComparisonOperator.IN, operand);
         return in.isNot() ? new NegatedCondition(text, c) : c;
      }
      if (e instanceof IsNullExpression) {
         IsNullExpression isNull = (IsNullExpression) e;
         // IS NULL is an ExistsCondition on the operand; IS NOT NULL is its negation.
         Condition c = new ExistsCondition(text, element(isNull.getLeftExpression()));
         return isNull.isNot() ? new NegatedCondition(text, c) : c;
      }
      if (e instanceof ExistsExpression) {
         ExistsExpression exists = (ExistsExpression) e;
         Condition c = new SubqueryCondition(text, new SubqueryExpression(exists.getRightExpression().toString()));
         return exists.isNot() ? new NegatedCondition(text, c) : c;
      }
      ComparisonOperator op = e instanceof EqualsTo ? ComparisonOperator.EQUAL
            : e instanceof NotEqualsTo ? ComparisonOperator.NOT_EQUAL
            : e instanceof GreaterThan ? ComparisonOperator.GREATER
            : e instanceof GreaterThanEquals ? ComparisonOperator.GREATER_EQUAL
            : e instanceof MinorThan ? ComparisonOperator.SMALLER
            : e instanceof MinorThanEquals ? ComparisonOperator.SMALLER_EQUAL : null;
      if (op != null) {
         BinaryExpression b = (BinaryExpression) e;
         // The operator text is kept as the parser writes it, next to the mapped enum value.
         return new ColumnRef(text, element(b.getLeftExpression()), b.getStringExpression(), op, element(b.getRightExpression()));
      }
      // any other predicate (BETWEEN, a bare function...) is kept only as its text
      return new Condition(text);
   }

   static QueryElement element(net.sf.jsqlparser.expression.Expression e) {
      if (e instanceof Column) {
         // Only the column name is kept: t.a reads as a.
         String name = ((Column) e).getColumnName();
         // the parser reads TRUE and FALSE as column names
         return name.matches("(?i)true|false") ? new Literal(name.toLowerCase()) : new Identifier(name);
      }
      // Surrounding quotes removed and doubled quotes undone: 'O''Brien' becomes O'Brien.
      if (e instanceof StringValue)
         return new Literal(((StringValue) e).getNotExcapedValue());
      // Numbers keep their SQL text, e.g. -5.
      if (e instanceof LongValue || e instanceof DoubleValue || (e instanceof SignedExpression && ((SignedExpression) e).getExpression() instanceof LongValue))
         return new Literal(e.toString());
      // SQL NULL is a literal with a null value, not the text "null".
      if (e instanceof NullValue)
         return new Literal(null);
      if (e instanceof net.sf.jsqlparser.expression.Function) {
         net.sf.jsqlparser.expression.Function f = (net.sf.jsqlparser.expression.Function) e;
         ExpressionList args = new ExpressionList();
         // COUNT(*) and a * argument both become the identifier *.
         if (f.isAllColumns())
            args.add(new Identifier("*"));
         else if (f.getParameters() != null)
            for (Object p : f.getParameters())
               args.add(p instanceof AllColumns ? new Identifier("*") : element((net.sf.jsqlparser.expression.Expression) p));
         // Only DISTINCT is marked; ALL or no quantifier gives null.
         SetQuantifier q = f.isDistinct() ? SetQuantifier.DISTINCT : null;
         // COUNT is matched ignoring case; other functions are FunctionCall.
         return f.getName().equalsIgnoreCase("COUNT") ? new CountFunction(f.getName(), q, args) : new FunctionCall(f.getName(), q, args);
      }
      if (e instanceof Select)
         return new SubqueryExpression(e.toString());
      // Anything else (arithmetic, CASE, a ? marker...) is a literal of its SQL text.
      return new Literal(e.toString());
   }
}
