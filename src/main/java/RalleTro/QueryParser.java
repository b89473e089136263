package RalleTro;

/**
 * Makes the query that reads every row of a local table.
 */
public class QueryParser {
   private final QueryNode root;

   private QueryParser(QueryNode root) {
      this.root = root;
   }

   /** The query over the named table. */
   public static QueryParser parse(String table) {
      // The name is pasted into the SQL as it is; a name that does not parse gives a node with no
      // statement and its parse error.
      return new QueryParser(QueryNode.parse("SELECT * FROM " + table));
   }

   public QueryNode getRoot() {
      return root;
   }
}
