package RalleTro;

import java.util.Hashtable;

/**
 * A query to prepare: the parsed node, its kind (1 with a statement, 4 without), its id and the
 * call's properties (such as the rows@next PagingMarker).
 */
public class QueryRequest {
   private final QueryNode node;
   private final int kind;
   private final String id;
   private Hashtable properties = new Hashtable();

   public QueryRequest(QueryNode node, int kind, String id) {
      this.node = node;
      this.kind = kind;
      this.id = id;
   }

   public QueryRequest(QueryNode node, int kind) {
      this(node, kind, null);
   }

   public QueryNode getNode() {
      return node;
   }

   public int getKind() {
      return kind;
   }

   public Hashtable getProperties() {
      return properties;
   }

   public void setProperties(Hashtable properties) {
      this.properties = properties;
   }
}
