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
}
