package RalleTro;

/**
 * A query checked against the store: its request and the statement's table. A closed query
 * cannot run.
 */
public class PreparedQuery {
   private final QueryRequest request;
   private final ContextTable table;
   private boolean closed;

   PreparedQuery(QueryRequest request, ContextTable table) {
      this.request = request;
      this.table = table;
   }

   public QueryRequest getRequest() {
      return request;
   }

   public ContextTable getTable() {
      return table;
   }

   public boolean isClosed() {
      return closed;
   }

   /**
    * Only sets the flag: nothing is freed, it cannot be undone, and this class never checks it
    * itself.
    */
   public void close() {
      closed = true;
   }
}
