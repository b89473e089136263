/*
 * Checks how SearchCriteriaBuilder turns a parsed SQL statement on an Orders table into a REST URL
 * with searchCriteria filter parameters, and which statements it refuses. Each test parses the SQL
 * with QueryNode, pairs its table with column metadata and a TableConfig, then calls buildQuery.
 * The filters helper shortens the URL's filter parameters, so assertions compare group, field,
 * condition and value rather than raw parameter text.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.Test;

class SearchCriteriaBuilderTest {
   private static final String BASE = "http://127.0.0.1/rest/default/V1/orders";

   /**
    * Status is the only column, marked filterable, and its internal name status is the field name
    * expected in the URL. The select URL is given as a JSON array of path objects, and the URLs
    * built here start with that path.
    */
   private static SearchCriteriaBuilder builder(String sql) {
      ColumnInfo status = new ColumnInfo("Orders", "Status", Types.VARCHAR, true);
      status.setAttribute("OTHER:INTERNALNAME", "status");
      status.setAttribute("OTHER:FILTERABLE", "true");
      TableConfig config = new TableConfig("Orders");
      config.setAttribute("OTHER:SELECTURL", "[{\"path\":\"" + BASE + "\"}]");
      SearchCriteriaBuilder b = new SearchCriteriaBuilder(QueryNode.parse(sql).getTable(), new TableMetadata(List.of(status)));
      b.setTableConfig(config);
      return b;
   }

   /** The filter entries of a searchCriteria query, as "group.filter field condition value". */
   private static String filters(String url) {
      StringBuilder sb = new StringBuilder();
      // Each match takes the group index, filter index and field, then skips a parameter name to
      // read the value, and skips again to read the condition type. This means the parameters must
      // come in field, value, condition order; for example group 0, filter 1, field status, value
      // b, condition eq gives "0.1 status eq b".
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("filter_groups\\]\\[(\\d+)\\]\\[filters\\]\\[(\\d+)\\]\\[field\\]=(\\w+)"
            + "&[^=]+=([^&]*)&[^=]+=(\\w+)").matcher(url);
      while (m.find())
         sb.append(sb.length() > 0 ? "; " : "").append(m.group(1) + "." + m.group(2) + " " + m.group(3) + " " + m.group(5) + " " + m.group(4));
      return sb.toString();
   }

   @Test
   void orSharesAGroup() throws Exception {
      // Conditions joined by OR go into the same filter group 0, as filters 0 and 1.
      assertEquals("0.0 status eq a; 0.1 status eq b", filters(builder("SELECT * FROM Orders WHERE Status = 'a' OR Status = 'b'").buildQuery()));
   }

   @Test
   void notLikeIsPushedAsNlike() throws Exception {
      // NOT around LIKE becomes the nlike condition, and the % of the pattern appears URL-encoded
      // as %25.
      assertEquals("0.0 status nlike p%25", filters(builder("SELECT * FROM Orders WHERE NOT (Status LIKE 'p%')").buildQuery()));
   }

   @Test
   void inIsNotPushed() throws Exception {
      SearchCriteriaBuilder b = builder("SELECT * FROM Orders WHERE Status IN ('a', 'b')");
      // An IN list does not become a filter, so the URL carries only the paging parameters; the
      // condition text is reported by getUnsupportedConditions instead.
      assertEquals(BASE + "?searchCriteria[currentPage]=1&searchCriteria[pageSize]=100", b.buildQuery());
      assertEquals("[Status IN ('a', 'b')]", b.getUnsupportedConditions().toString());
   }

   @Test
   void deleteWithoutAPushedFilterNamesTheKey() {
      ColumnInfo id = new ColumnInfo("Orders", "EntityId", Types.INTEGER, false);
      id.setAttribute("IsKey", "true");
      id.setAttribute("OTHER:INTERNALNAME", "entity_id");
      ColumnInfo status = new ColumnInfo("Orders", "Status", Types.VARCHAR, true);
      status.setAttribute("OTHER:INTERNALNAME", "status");
      TableConfig config = new TableConfig("Orders");
      config.setAttribute("OTHER:DELETEURL", BASE + "/{entity_id}");
      // In both statements no filter is built, one having no WHERE and the other only an IN list,
      // so nothing fills the {entity_id} slot of the delete URL. The error names the key by its
      // SQL name EntityId rather than entity_id.
      for (String sql : new String[] {"DELETE FROM Orders", "DELETE FROM Orders WHERE Status IN ('a', 'b')"}) {
         SearchCriteriaBuilder b = new SearchCriteriaBuilder(QueryNode.parse(sql).getTable(), new TableMetadata(List.of(id, status)));
         b.setTableConfig(config);
         ConnectorException e = assertThrows(ConnectorException.class, b::buildQuery, sql);
         assertEquals(393218, e.getCode());
         assertEquals("Column EntityId is required", e.getMessage());
      }
   }

   @Test
   void deleteNeedsADeleteUrl() {
      // The shared config has a select URL but no delete URL, so DELETE fails even with a
      // condition that could be filtered.
      ConnectorException e = assertThrows(ConnectorException.class, () -> builder("DELETE FROM Orders WHERE Status = 'a'").buildQuery());
      assertEquals(327682, e.getCode());
      assertEquals("This table does not support DELETE statement", e.getMessage());
   }
}
