package RalleTro;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Select;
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
      if (this.table == null && this.statement != null)
         this.table = QueryTreeReader.read(this.statement);
      return this.table;
   }

   // The source of an INSERT ... SELECT.

   /** The SELECT an INSERT takes its rows from, or null. */
   public QueryNode getWhere() {
      if (!(this.statement instanceof net.sf.jsqlparser.statement.insert.Insert)
            || ((net.sf.jsqlparser.statement.insert.Insert) this.statement).getSelect() == null) {
         return null;
      }
      QueryNode node = new QueryNode();
      node.statement = ((net.sf.jsqlparser.statement.insert.Insert) this.statement).getSelect();
      return node;
   }

   /** The table a SELECT reads from, or null. */
   public net.sf.jsqlparser.schema.Table getSource() {
      if (this.statement instanceof net.sf.jsqlparser.statement.select.PlainSelect
            && ((net.sf.jsqlparser.statement.select.PlainSelect) this.statement).getFromItem() instanceof net.sf.jsqlparser.schema.Table) {
         return (net.sf.jsqlparser.schema.Table) ((net.sf.jsqlparser.statement.select.PlainSelect) this.statement).getFromItem();
      }
      return null;
   }
}
