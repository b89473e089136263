package RalleTro;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;

/**
 * A parsed SQL query: the statement tree JSqlParser builds from the query text.
 */
public class QueryNode {
   private Statement statement;
   private Exception error;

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
