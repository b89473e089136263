package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.Test;

class SearchCriteriaBuilderTest {
   private static final String BASE = "http://127.0.0.1/rest/default/V1/orders";

   private static ColumnInfo column(String name, String internal, boolean filterable) {
      ColumnInfo c = new ColumnInfo("Orders", name, Types.VARCHAR, true);
      c.setAttribute("OTHER:INTERNALNAME", internal);
      c.setAttribute("OTHER:FILTERABLE", String.valueOf(filterable));
      return c;
   }

   private static SearchCriteriaBuilder builder(String sql) {
      ColumnInfo id = column("EntityId", "entity_id", true);
      id.setKey(true);
      id.setAttribute("OTHER:SELECTPARAM", "id");
      TableConfig config = new TableConfig("Orders");
      config.setAttribute("OTHER:SELECTURL", "[{\"path\":\"" + BASE + "\",\"queryParameters\":[\"searchCriteria[sortOrders][0][field]\","
            + "\"searchCriteria[sortOrders][0][direction]\"]},{\"path\":\"" + BASE + "/{id}\"}]");
      SearchCriteriaBuilder b = new SearchCriteriaBuilder(QueryNode.parse(sql).getTable(),
            new TableMetadata(List.of(id, column("Status", "status", true), column("CreatedAt", "created_at", true))));
      b.setTableConfig(config);
      return b;
   }

   @Test
   void keyEqualityFillsThePath() throws Exception {
      SearchCriteriaBuilder b = builder("SELECT * FROM Orders WHERE EntityId = 5");
      assertEquals(BASE + "/5?searchCriteria[currentPage]=1&searchCriteria[pageSize]=100", b.buildQuery());
      assertTrue(b.isFilterable());
   }

   @Test
   void conditionAndOrderBecomeSearchCriteria() throws Exception {
      String f = "searchCriteria[filter_groups][0][filters][0]";
      assertEquals(BASE + "?" + f + "[field]=status&" + f + "[value]=pending&" + f + "[condition_type]=eq"
            + "&searchCriteria[currentPage]=1&searchCriteria[pageSize]=100"
            + "&searchCriteria[sortOrders][0][field]=created_at&searchCriteria[sortOrders][0][direction]=desc",
            builder("SELECT * FROM Orders WHERE Status = 'pending' ORDER BY CreatedAt DESC").buildQuery());
   }

   /** The filter entries of a searchCriteria query, as "group.filter field condition value". */
   private static String filters(String url) {
      StringBuilder sb = new StringBuilder();
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("filter_groups\\]\\[(\\d+)\\]\\[filters\\]\\[(\\d+)\\]\\[field\\]=(\\w+)"
            + "&[^=]+=([^&]*)&[^=]+=(\\w+)").matcher(url);
      while (m.find())
         sb.append(sb.length() > 0 ? "; " : "").append(m.group(1) + "." + m.group(2) + " " + m.group(3) + " " + m.group(5) + " " + m.group(4));
      return sb.toString();
   }

   @Test
   void orSharesAGroupAndAndOpensOne() throws Exception {
      assertEquals("0.0 status eq a; 0.1 status eq b", filters(builder("SELECT * FROM Orders WHERE Status = 'a' OR Status = 'b'").buildQuery()));
      assertEquals("0.0 status eq a; 1.0 created_at gt 2020", filters(builder("SELECT * FROM Orders WHERE Status = 'a' AND CreatedAt > '2020'").buildQuery()));
   }

   @Test
   void notLikeIsPushedAsNlike() throws Exception {
      assertEquals("0.0 status nlike p%25", filters(builder("SELECT * FROM Orders WHERE NOT (Status LIKE 'p%')").buildQuery()));
   }

   @Test
   void inIsNotPushed() throws Exception {
      SearchCriteriaBuilder b = builder("SELECT * FROM Orders WHERE Status IN ('a', 'b')");
      assertEquals(BASE + "?searchCriteria[currentPage]=1&searchCriteria[pageSize]=100", b.buildQuery());
      assertEquals("[Status IN ('a', 'b')]", b.getUnsupportedConditions().toString());
   }

   @Test
   void countAsksPagesOfOne() throws Exception {
      assertTrue(builder("SELECT COUNT(*) FROM Orders").buildQuery().endsWith("searchCriteria[pageSize]=1"));
   }

   @Test
   void deleteNeedsADeleteUrl() {
      ConnectorException e = assertThrows(ConnectorException.class, () -> builder("DELETE FROM Orders WHERE EntityId = 5").buildQuery());
      assertEquals(327682, e.getCode());
      assertEquals("This table does not support DELETE statement", e.getMessage());
   }
}
