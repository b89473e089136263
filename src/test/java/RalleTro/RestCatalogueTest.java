/*
 * Exercises table and column metadata built from a commerce store's REST schema, served by the
 * stub store that the StoreTest base class provides as store. connect() puts a RestConnection with
 * admin credentials into a fresh ActionContext under "connection". The metadata actions then emit
 * ActionParams rows, which rows() filters by one column value, ignoring case. Two tests start
 * their own CommerceStore over a temporary copy of the stub data with an edited schema, and stop
 * it in finally even when an assertion fails. Other tests check that the schema is fetched once
 * and how service names map to tables.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.CommerceStore;

class RestCatalogueTest extends StoreTest {
   static ActionContext connect() {
      ActionContext ctx = new ActionContext();
      ctx.setObject("connection", new RestConnection(Map.of("URL", store.getUrl(), "User", "admin", "Password", "admin123")));
      return ctx;
   }

   /**
    * value.equalsIgnoreCase(null) is false, so rows lacking the column are skipped; value itself
    * must not be null.
    */
   static List<ActionParams> rows(List<ActionParams> rows, String name, String value) {
      List<ActionParams> found = new ArrayList<>();
      for (ActionParams row : rows) {
         if (value.equalsIgnoreCase(row.get(name))) {
            found.add(row);
         }
      }
      return found;
   }

   @Test
   void tablesAreTheSchemaResourcesWithTheirUrls() throws Exception {
      ActionContext ctx = connect();
      new RestTableMetadata().execute(ctx);
      // get(0) throws if no Products row was emitted, which fails the test before the field
      // checks.
      ActionParams products = rows(ctx.getRows(), "TableName", "Products").get(0);
      String p = store.getUrl() + "rest/default/V1/products";
      assertEquals("TABLE", products.get("TableType"));
      assertEquals("true", products.get("IsDeletable"));
      assertEquals(p, products.get("OTHER:INSERTURL"));
      assertEquals(p + "/{sku}", products.get("OTHER:UPDATEURL"));
      assertEquals("sku;", products.get("OTHER:REQUIRED_COLUMN_NAMES"));
      // The select URL parses into two paths: the collection and the single-item path keyed by
      // {sku}.
      assertArrayEquals(new String[] {p, p + "/{sku}"}, SearchUrl.parse(products.get("OTHER:SELECTURL")).getPaths());
      assertEquals("VIEW", rows(ctx.getRows(), "TableName", "Customers").get(0).get("TableType"));
      assertEquals(1, rows(ctx.getRows(), "TableName", "ProductCategories").size());
      // A resource absent from the metadata gives no row at all, not an empty one.
      assertEquals(0, rows(ctx.getRows(), "TableName", "OrderComments").size());
   }

   @Test
   void tableTypeListsOnlyThatType() throws Exception {
      ActionContext tables = connect();
      tables.getParams().set("TableType", "TABLE");
      new RestTableMetadata().execute(tables);
      assertEquals(1, rows(tables.getRows(), "TableName", "Products").size());
      assertEquals(0, rows(tables.getRows(), "TableType", "VIEW").size());
      ActionContext views = connect();
      views.getParams().set("TableType", "VIEW");
      new RestTableMetadata().execute(views);
      assertEquals(1, rows(views.getRows(), "TableName", "Customers").size());
      assertEquals(0, rows(views.getRows(), "TableName", "Products").size());
   }

   @Test
   void customerUpdatePathRenamesOnlyTheIdPlaceholder(@TempDir Path dir) throws Exception {
      Files.copy(Path.of("stubs", "store.json"), dir.resolve("store.json"));
      JsonObject schema = JsonParser.parseString(Files.readString(Path.of("stubs", "schema.json"))).getAsJsonObject();
      // Adds a PUT operation whose path parameter is named {id}; the store started below serves
      // this edited schema.
      schema.getAsJsonObject("paths").add("/V1/customers/{id}", JsonParser.parseString("{\"put\": {\"tags\": [\"customerCustomerRepositoryV1\"], "
            + "\"operationId\": \"customerCustomerRepositoryV1SavePut\", \"parameters\": [{\"name\": \"id\", \"in\": \"path\", \"type\": \"integer\", \"required\": true}]}}"));
      Files.writeString(dir.resolve("schema.json"), schema.toString());
      CommerceStore kids = new CommerceStore(0, dir.resolve("store.json"));
      try {
         ActionContext ctx = new ActionContext();
         ctx.setObject("connection", new RestConnection(Map.of("URL", kids.getUrl(), "User", "admin", "Password", "admin123", "StoreCode", "kids")));
         new RestTableMetadata().execute(ctx);
         // The store code "kids" replaces "default" in the URL prefix, and the customer
         // placeholder appears as {customerId} instead of the schema's {id}.
         assertEquals(kids.getUrl() + "rest/kids/V1/customers/{customerId}", rows(ctx.getRows(), "TableName", "Customers").get(0).get("OTHER:UPDATEURL"));
      } finally {
         kids.stop();
      }
   }

   @Test
   void productColumnsComeFromTheSchemaAndTheCustomAttributes() throws Exception {
      ActionContext ctx = connect();
      new CatalogMetadataSource().execute(ctx);
      List<ActionParams> products = rows(ctx.getRows(), "TableName", "Products");
      ActionParams sku = rows(products, "ColumnName", "Sku").get(0);
      assertEquals("true", sku.get("IsKey"));
      assertEquals("true", sku.get("IsRequired"));
      assertEquals("sku", sku.get("OTHER:SELECTPARAM"));
      assertEquals("datetime", rows(products, "ColumnName", "UpdatedAt").get(0).get("DataTypeName"));
      ActionParams id = rows(products, "ColumnName", "Id").get(0);
      // Products are keyed by sku, so Id is not a key column, but its URL parameter name is
      // entity_id.
      assertNull(id.get("IsKey"));
      assertEquals("entity_id", id.get("OTHER:URLPARAMNAME"));
      assertEquals("integer", rows(products, "ColumnName", "color").get(0).get("DataTypeName"));
      // rows() ignores case, so this also matches the "Sku" column; a count of 1 shows that no
      // second sku column came from the custom attributes.
      assertEquals(1, rows(products, "ColumnName", "sku").size());
      List<ActionParams> customers = rows(ctx.getRows(), "TableName", "Customers");
      assertEquals("double", rows(customers, "ColumnName", "loyalty_level").get(0).get("DataTypeName"));
      assertEquals("true", rows(customers, "ColumnName", "Id").get(0).get("IsKey"));
   }

   @Test
   void anOperationWithTwoReadableTagsGivesEachTableItsColumnsOnce(@TempDir Path dir) throws Exception {
      Files.copy(Path.of("stubs", "store.json"), dir.resolve("store.json"));
      JsonObject schema = JsonParser.parseString(Files.readString(Path.of("stubs", "schema.json"))).getAsJsonObject();
      // One GET operation tagged with two repositories, whose response schema has the two
      // properties code and name.
      schema.getAsJsonObject("paths").add("/V1/store/{storeId}", JsonParser.parseString("{\"get\": {\"tags\": [\"storeStoreRepositoryV1\", \"storeWebsiteRepositoryV1\"], "
            + "\"parameters\": [{\"name\": \"storeId\", \"in\": \"path\", \"type\": \"integer\", \"required\": true}], "
            + "\"responses\": {\"200\": {\"description\": \"ok\", \"schema\": {\"$ref\": \"#/definitions/store-data-store-interface\"}}}}}"));
      schema.getAsJsonObject("definitions").add("store-data-store-interface",
            JsonParser.parseString("{\"type\": \"object\", \"properties\": {\"code\": {\"type\": \"string\"}, \"name\": {\"type\": \"string\"}}}"));
      Files.writeString(dir.resolve("schema.json"), schema.toString());
      CommerceStore two = new CommerceStore(0, dir.resolve("store.json"));
      try {
         ActionContext ctx = new ActionContext();
         // Custom attributes are turned off, so each table should hold only the schema-derived
         // columns counted below.
         ctx.setObject("connection", new RestConnection(Map.of("URL", two.getUrl(), "User", "admin", "Password", "admin123", "IncludeCustomAttributes", "false")));
         new CatalogMetadataSource().execute(ctx);
         // Each tag is a table of its own: code, name and the path parameter storeId, once each.
         for (String table : new String[] {"Stores", "StoreWebsite"}) {
            List<ActionParams> columns = rows(ctx.getRows(), "TableName", table);
            assertEquals(3, columns.size(), table);
            assertEquals(1, rows(columns, "ColumnName", "Code").size(), table);
            assertEquals(1, rows(columns, "ColumnName", "StoreId").size(), table);
         }
      } finally {
         two.stop();
      }
   }

   @Test
   void theCatalogueAsksForTheSchemaOnce() throws Exception {
      ActionContext ctx = connect();
      new RestTableMetadata().execute(ctx);
      // Runs on a separate context and connection; the assertion below still expects the store to
      // have served the schema once across both actions and the config loads.
      new CatalogMetadataSource().execute(connect());
      assertEquals("sku;", ConfigParser.loadTableConfig(ctx, "products", true).getAttribute("OTHER:REQUIRED_COLUMN_NAMES"));
      assertEquals("true", ConfigParser.loadMetadata(ctx, "Products").getColumn("sku").getAttribute("IsKey"));
      assertEquals(1, store.getSchemaRequests());
   }

   @Test
   void serviceNamesMapToTablesOrAreLeftOut() throws Exception {
      RestQueryTask task = new RestQueryTask();
      assertEquals("Products", task.resolveTableName("catalogProductRepositoryV1", "/V1/products", HttpMethod.GET));
      assertEquals("QuoteCartItems", task.resolveTableName("quoteCartManagementV1", "/V1/carts/mine/items/", HttpMethod.GET));
      assertEquals("Stores", task.resolveTableName("storeStoreRepositoryV1", "/V1/store/storeViews", HttpMethod.GET));
      // Each of these service, path and method combinations resolves to a name that
      // isExcludedEntity rejects.
      assertTrue(task.isExcludedEntity(task.resolveTableName("quoteCartManagementV1", "/V1/carts/{cartId}", HttpMethod.GET)));
      assertTrue(task.isExcludedEntity(task.resolveTableName("customerAccountManagementV1", "/V1/customers/me", HttpMethod.PUT)));
      assertTrue(task.isExcludedEntity(task.resolveTableName("checkoutPaymentInformationManagementV1", "/V1/carts/mine/payment-information", HttpMethod.GET)));
   }
}
