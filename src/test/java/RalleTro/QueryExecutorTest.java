package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs SQL through QueryExecutor against the stub store from StoreTest, counting requests per
 * path.
 */
class QueryExecutorTest extends StoreTest {
   static RestConnection connection;

   @BeforeAll
   static void connect() {
      // With PageSize 2, every listing is read two rows per request.
      connection = new RestConnection(new HashMap<>(Map.of("URL", store.getUrl(), "User", "admin", "Password", "admin123",
            "PageSize", "2", "RowScanDepth", "2")));
   }

   /** The data rows QueryExecutor writes for the query, each as "column=value" joined by ", ", after its schema rows. */
   static List<String> select(String sql, String... columns) throws Exception {
      ActionContext ctx = new ActionContext();
      ctx.setObject("connection", connection);
      ctx.setObject("dataaccess", new DataAccess(ctx));
      ctx.getParams().set("query", sql);
      new QueryExecutor().execute(ctx);
      List<String> rows = new ArrayList<>();
      for (ActionParams r : ctx.getRows()) {
         // Schema rows must all come before the first data row.
         if (r.get("@isschema") != null) {
            assertTrue(rows.isEmpty());
            continue;
         }
         StringBuilder sb = new StringBuilder();
         for (String c : columns)
            sb.append(sb.length() > 0 ? ", " : "").append(c).append('=').append(r.get(c));
         rows.add(sb.toString());
      }
      return rows;
   }

   @Test
   void selectAllReadsEveryPage() throws Exception {
      int pages = store.hits("/rest/default/V1/products");
      assertEquals(List.of("Sku=MB01", "Sku=MB02", "Sku=MB03", "Sku=MB04", "Sku=MB05"), select("SELECT * FROM Products", "Sku"));
      // Five products at two per page take 3 requests: 2 + 2 + 1.
      assertEquals(3, store.hits("/rest/default/V1/products") - pages);
   }

   @Test
   void repeatedColumnsGetTheirValues() throws Exception {
      // Sku appears twice in the select list, and the row still gives it a value.
      assertEquals(List.of("Sku=MB01, Name=Joust Duffle Bag", "Sku=MB02, Name=Compete Shoulder Pack"), select("SELECT Sku, Name, Sku FROM Products LIMIT 2", "Sku", "Name"));
   }

   @Test
   void whereAndOrderGoToTheStore() throws Exception {
      assertEquals(List.of("Sku=MB05, Name=Cruise Field Messenger", "Sku=MB03, Name=Crown Summit Backpack", "Sku=MB02, Name=Compete Shoulder Pack"),
            select("SELECT Sku, Name FROM Products WHERE Name LIKE 'C%' AND Price > 10 ORDER BY Name DESC", "Sku", "Name"));
      String f = "searchCriteria[filter_groups][%d][filters][0][%s]=%s";
      // Each ANDed condition goes into its own filter group, numbered 0 and 1 in WHERE order.
      assertTrue(store.lastQuery("/rest/default/V1/products").startsWith(String.format(f, 0, "field", "name") + "&" + String.format(f, 0, "value", "C%")
            + "&" + String.format(f, 0, "condition_type", "like") + "&" + String.format(f, 1, "field", "price") + "&" + String.format(f, 1, "value", "10")
            + "&" + String.format(f, 1, "condition_type", "gt")));
      // ORDER BY is sent as sortOrders after the filters.
      assertTrue(store.lastQuery("/rest/default/V1/products").endsWith("&searchCriteria[sortOrders][0][field]=name&searchCriteria[sortOrders][0][direction]=desc"));
   }

   @Test
   void keyEqualityIsALookup() throws Exception {
      assertEquals(List.of("Sku=MB03, Price=38"), select("SELECT * FROM Products WHERE Sku = 'MB03'", "Sku", "Price"));
      // Equality on the key is fetched directly by path instead of through a search.
      assertEquals(1, store.hits("/rest/default/V1/products/MB03"));
   }

   @Test
   void filtersKeepTheirMeaning() throws Exception {
      assertEquals(List.of("Sku=MB02"), select("SELECT Sku FROM Products WHERE Price > 30 AND Status = 1 AND Name LIKE '%Shoulder%'", "Sku"));
      // A constant on the left is read the other way round, as Price < 35.
      assertEquals(List.of("Sku=MB01", "Sku=MB02", "Sku=MB04"), select("SELECT Sku FROM Products WHERE 35 > Price", "Sku"));
      assertEquals(List.of("Sku=MB01", "Sku=MB02"), select("SELECT Sku FROM Products WHERE Sku = 'MB01' OR Sku = 'MB02'", "Sku"));
   }

   @Test
   void refusalsNameWhatTheStoreCannotTake() {
      // An unsupported part is named in the message together with its table.
      Map.of("SELECT Sku FROM Products WHERE NOT (Price >= 34)", "NOT (Price >= 34)] on Products", "SELECT Sku FROM Products WHERE CreatedAt > '2017-3-5'",
            "CreatedAt > '2017-3-5'] on Products", "SELECT * FROM ProductCategories ORDER BY Name", "ORDER BY Name] on ProductCategories",
            "SELECT MAX(Price) FROM Products", "MAX(Price)] on Products").forEach((sql, refused) ->
            assertEquals("The store cannot take [" + refused + ".", assertThrows(ConnectorException.class, () -> select(sql)).getMessage()));
   }

   @Test
   void countGoesToTheStoreOnlyAsTotalCount() throws Exception {
      // COUNT(*) is sent to the store; counting a column or DISTINCT values is refused.
      assertEquals(List.of("count=1"), select("SELECT COUNT(*) FROM Products WHERE Sku = 'MB02'", "count"));
      for (String count : List.of("COUNT(color)", "COUNT(DISTINCT Status)"))
         assertEquals("The store cannot take [" + count + "] on Products.", assertThrows(ConnectorException.class, () -> select("SELECT " + count + " FROM Products")).getMessage());
   }

   @Test
   void questionMarksTakeTheParameters() throws Exception {
      ActionContext ctx = new ActionContext();
      ctx.setObject("connection", connection);
      ctx.setObject("dataaccess", new DataAccess(ctx));
      ctx.getParams().set("query", "SELECT Sku FROM Products WHERE Price > ?");
      ParameterSet parameters = new ParameterSet();
      parameters.add(30);
      // Parameters are bound to the ? marks in order.
      ctx.setObject("parameters", parameters);
      new QueryExecutor().execute(ctx);
      List<String> skus = new ArrayList<>();
      for (ActionParams r : ctx.getRows())
         if (r.get("@isschema") == null)
            skus.add(r.get("Sku"));
      assertEquals(List.of("MB01", "MB02", "MB03", "MB05"), skus);
   }

   @Test
   void theStoreFiltersAndSortsOnTheIdAndCustomAttributes() throws Exception {
      assertEquals(List.of("Sku=MB04"), select("SELECT Sku FROM Products WHERE Id = 4", "Sku"));
      assertEquals(List.of("Sku=MB05", "Sku=MB04"), select("SELECT Sku FROM Products ORDER BY Id DESC LIMIT 2", "Sku"));
      assertEquals(List.of("Id=1"), select("SELECT Id FROM Customers WHERE loyalty_level > 2", "Id"));
   }

   @Test
   void countAsksOneRow() throws Exception {
      assertEquals(List.of("count=5"), select("SELECT COUNT(*) FROM Products", "count"));
      // A count asks for one row and reads the total from the response.
      assertTrue(store.lastQuery("/rest/default/V1/products").endsWith("searchCriteria[pageSize]=1"));
      assertEquals(List.of("count=0"), select("SELECT COUNT(*) FROM Products WHERE Price > 1000", "count"));
   }

   @Test
   void categoriesGiveOneRowPerNode() throws Exception {
      // The category tree is flattened into one row per node, including the root at level 0.
      assertEquals(List.of("Id=1, ParentId=0, Name=Root Catalog, Level=0, ProductCount=0", "Id=2, ParentId=1, Name=Default Category, Level=1, ProductCount=5",
            "Id=3, ParentId=2, Name=Bags, Level=2, ProductCount=4", "Id=4, ParentId=2, Name=Gear, Level=2, ProductCount=1"),
            select("SELECT * FROM ProductCategories", "Id", "ParentId", "Name", "Level", "ProductCount"));
      assertEquals(List.of("count=4"), select("SELECT COUNT(*) FROM ProductCategories", "count"));
   }

   @Test
   void categoryIdIsTheRootOfTheTree() throws Exception {
      assertEquals(List.of("Id=3, ParentId=2, Name=Bags"), select("SELECT * FROM ProductCategories WHERE Id = 3", "Id", "ParentId", "Name"));
      // Id equality is sent as the root of the tree, so the root node itself is the only row
      // returned.
      assertTrue(store.lastQuery("/rest/default/V1/categories").contains("rootCategoryId=3"));
      assertEquals("The store cannot take Id > 3 on ProductCategories.", assertThrows(ConnectorException.class, () -> select("SELECT * FROM ProductCategories WHERE Id > 3")).getMessage());
   }

   @Test
   void limitStopsTheRows() throws Exception {
      assertEquals(List.of("Sku=MB01", "Sku=MB02", "Sku=MB03"), select("SELECT Sku FROM Products LIMIT 3", "Sku"));
   }

   @Test
   void topLimitsAndOffsetIsRefused() throws Exception {
      // TOP and FETCH FIRST both limit the rows; TOP PERCENT and OFFSET are refused.
      assertEquals(List.of("Sku=MB05"), select("SELECT TOP 1 Sku FROM Products ORDER BY Price DESC", "Sku"));
      assertEquals(List.of("Sku=MB04", "Sku=MB02"), select("SELECT Sku FROM Products ORDER BY Price FETCH FIRST 2 ROWS ONLY", "Sku"));
      assertEquals("The store cannot take TOP 40 PERCENT on Products.", assertThrows(ConnectorException.class, () -> select("SELECT TOP 40 PERCENT Sku FROM Products")).getMessage());
      ConnectorException e = assertThrows(ConnectorException.class, () -> select("SELECT Sku FROM Products ORDER BY Price DESC LIMIT 2 OFFSET 1"));
      assertEquals("The store cannot take OFFSET 1 on Products.", e.getMessage());
   }

   @Test
   void preparedQueryGoesOnFromTheNextPage() throws Exception {
      ActionContext ctx = new ActionContext();
      ctx.setObject("connection", connection);
      ctx.setObject("dataaccess", new DataAccess(ctx));
      ctx.setObject("query", QueryNode.parse("SELECT Sku FROM Products LIMIT 3"));
      // Page 2 at page size 2 holds MB03 and MB04; with LIMIT 3 only MB03 comes back, which fits
      // the 2 after "|" counting the rows already returned.
      ctx.getParams().set("rows@next", store.getUrl() + "rest/default/V1/products?searchCriteria[currentPage]=2&searchCriteria[pageSize]=2|2");
      new QueryExecutor().execute(ctx);
      assertEquals(List.of("MB03"), ctx.getRows().stream().map(r -> r.get("Sku")).toList());
   }

   @Test
   void preparedQueryFromTheContextWritesItsIdOnTheFirstRow() throws Exception {
      ActionContext ctx = new ActionContext();
      ctx.setObject("connection", connection);
      ctx.setObject("dataaccess", new DataAccess(ctx));
      // With no query in the context, no rows are written.
      new QueryExecutor().execute(ctx);
      assertTrue(ctx.getRows().isEmpty());
      ctx.setObject("query", QueryNode.parse("SELECT Sku FROM Products LIMIT 2"));
      ctx.setObject("queryid", "q7");
      new QueryExecutor().execute(ctx);
      ctx.getRows().removeIf(r -> r.get("@isschema") != null);
      // Only the first data row carries the query id in rows@next.
      assertEquals(Arrays.asList("MB01 q7", "MB02 null"), ctx.getRows().stream().map(r -> r.get("Sku") + " " + r.get("rows@next")).toList());
   }

   @Test
   void conditionTheStoreCannotTakeIsRefused() {
      ConnectorException e = assertThrows(ConnectorException.class, () -> select("SELECT * FROM ProductCategories WHERE Name = 'Bags'"));
      assertEquals("The store cannot take Name = 'Bags' on ProductCategories.", e.getMessage());
   }
}
