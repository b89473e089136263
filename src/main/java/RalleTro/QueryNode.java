package RalleTro;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;
import net.sf.jsqlparser.util.deparser.SelectDeParser;
import net.sf.jsqlparser.util.deparser.StatementDeParser;
import net.sf.jsqlparser.statement.update.Update;

/**
 * A parsed SQL query: the statement tree JSqlParser builds from the query text.
 */
public class QueryNode {
   private Statement statement;
   private Exception error;
   private ContextTable table;

   /** Parses the text; when it is not valid SQL the node has no statement and keeps the parse error. */
   public static QueryNode parse(String sql) {
      QueryNode node = new QueryNode();
      // Only a JSQLParserException is caught and kept; the node is returned either way.
      try {
         node.statement = CCJSqlParserUtil.parse(sql);
      } catch (JSQLParserException e) {
         node.error = e;
      }
      return node;
   }

   public Statement getStatement() {
      return this.statement;
   }

   /** The parse error, or null. */
   public Exception getError() {
      return this.error;
   }

   /** True when the node holds no statement. */
   public boolean isEmpty() {
      return this.statement == null;
   }

   /** The kind of the statement, or null for a statement of another kind. */
   public OperationType getOperation() {
      return statement instanceof Select ? OperationType.SELECT : statement instanceof Insert ? OperationType.INSERT
            : statement instanceof Update ? OperationType.UPDATE : statement instanceof Delete ? OperationType.DELETE : null;
   }

   /** The statement on its table, in the connector's query model; null when the statement is not on one table. */
   public ContextTable getTable() {
      // The model is read once and cached; a null result is not cached and is read again on each
      // call.
      if (this.table == null && this.statement != null)
         this.table = QueryTreeReader.read(this.statement);
      return this.table;
   }

   // The source of an INSERT ... SELECT.

   /** The SELECT an INSERT or a DELETE takes its rows from, or null. */
   public QueryNode getWhere() {
      // A DELETE takes its rows from the SELECT of its WHERE EXISTS.
      if (this.statement instanceof net.sf.jsqlparser.statement.delete.Delete
            && ((net.sf.jsqlparser.statement.delete.Delete) this.statement).getWhere() instanceof net.sf.jsqlparser.expression.operators.relational.ExistsExpression) {
         // A new node without a parse error; its model is read lazily like any other.
         QueryNode node = new QueryNode();
         node.statement = ((net.sf.jsqlparser.statement.select.ParenthesedSelect) ((net.sf.jsqlparser.expression.operators.relational.ExistsExpression)
               ((net.sf.jsqlparser.statement.delete.Delete) this.statement).getWhere()).getRightExpression()).getSelect();
         return node;
      }
      if (!(this.statement instanceof net.sf.jsqlparser.statement.insert.Insert)
            || ((net.sf.jsqlparser.statement.insert.Insert) this.statement).getSelect() == null) {
         return null;
      }
      // For INSERT ... VALUES the values list is itself the SELECT here, so a node is returned for
      // it too.
      QueryNode node = new QueryNode();
      node.statement = ((net.sf.jsqlparser.statement.insert.Insert) this.statement).getSelect();
      return node;
   }

   /** The table a SELECT reads from, or null. */
   public net.sf.jsqlparser.schema.Table getSource() {
      // Only a plain SELECT whose first FROM item is a table; a sub-query in FROM gives null. With
      // joins it is the first table.
      if (this.statement instanceof net.sf.jsqlparser.statement.select.PlainSelect
            && ((net.sf.jsqlparser.statement.select.PlainSelect) this.statement).getFromItem() instanceof net.sf.jsqlparser.schema.Table) {
         return (net.sf.jsqlparser.schema.Table) ((net.sf.jsqlparser.statement.select.PlainSelect) this.statement).getFromItem();
      }
      return null;
   }

   /** The most rows the query gives: its LIMIT, FETCH or TOP (not TOP n PERCENT), else -1 for no limit. */
   public int getMaxRows() {
      // Checked in the order LIMIT, FETCH, TOP; only a literal count is read, so LIMIT ? gives -1.
      if (statement instanceof PlainSelect && ((PlainSelect) statement).getLimit() != null
            && ((PlainSelect) statement).getLimit().getRowCount() instanceof LongValue)
         return (int) ((LongValue) ((PlainSelect) statement).getLimit().getRowCount()).getValue();
      if (statement instanceof PlainSelect && ((PlainSelect) statement).getFetch() != null
            && ((PlainSelect) statement).getFetch().getExpression() instanceof LongValue)
         return (int) ((LongValue) ((PlainSelect) statement).getFetch().getExpression()).getValue();
      if (statement instanceof PlainSelect && ((PlainSelect) statement).getTop() != null && !((PlainSelect) statement).getTop().isPercentage()
            && ((PlainSelect) statement).getTop().getExpression() instanceof LongValue)
         return (int) ((LongValue) ((PlainSelect) statement).getTop().getExpression()).getValue();
      return -1;
   }

   /** Puts the parameter values in place of the statement's "?" markers, in order. */
   void bind(ParameterSet parameters) throws Exception {
      // An array so the anonymous visitor can advance it; parameters are taken from index 0 in the
      // order their markers are written.
      final int[] next = {0};
      StringBuilder buffer = new StringBuilder();
      ExpressionDeParser expressions = new ExpressionDeParser() {
         @Override
         public void visit(JdbcParameter parameter) {
            Object v = parameters.get(next[0]++);
            // null becomes NULL, a Number its text, anything else single-quoted with inner quotes
            // doubled: O'Brien becomes 'O''Brien'.
            getBuffer().append(v == null ? "NULL" : v instanceof Number ? v.toString() : "'" + v.toString().replace("'", "''") + "'");
         }
      };
      SelectDeParser selects = new SelectDeParser(expressions, buffer);
      expressions.setSelectVisitor(selects);
      expressions.setBuffer(buffer);
      statement.accept(new StatementDeParser(expressions, selects, buffer));
      // Re-parsed so the statement holds literals in place of markers; the cached table model
      // described the old statement, so it is dropped.
      statement = CCJSqlParserUtil.parse(buffer.toString());
      table = null;
   }
}
