package RalleTro;

import java.util.Hashtable;

/**
 * A query to prepare: the parsed node and the call's properties (such as the rows@next
 * PagingMarker); its kind (1 with a statement, 4 without) and id are not kept.
 */
public class QueryRequest {
   private final QueryNode node;
   /**
    * Starts empty; setProperties replaces the table object itself rather than copying entries into
    * it.
    */
   private Hashtable properties = new Hashtable();

   public QueryRequest(QueryNode node, int kind, String id) {
      this.node = node;
   }

   public QueryRequest(QueryNode node, int kind) {
      this(node, kind, null);
   }

   public QueryNode getNode() {
      return node;
   }

   public Hashtable getProperties() {
      return properties;
   }

   public void setProperties(Hashtable properties) {
      this.properties = properties;
   }
}
