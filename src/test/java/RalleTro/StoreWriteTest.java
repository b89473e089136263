/*
 * Runs INSERT, UPDATE and DELETE statements, and order actions, against a CommerceStore server
 * over REST, then checks both the rows returned and the records the server holds afterwards. run
 * opens a connection with default credentials, which extra settings can override. fails unwraps
 * the ConnectorException that caused the outer failure, and action drives MagentoOrderAction the
 * same way. Each test restarts the server first, so every test starts from the same seeded data
 * and earlier writes never leak in.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.CommerceStore;

class StoreWriteTest extends StoreTest {
   /** Each test writes to a store of its own, seeded from the data file. */
   @BeforeEach
   void newStore() throws Exception {
      // The class-level server from StoreTest is stopped before the new one is started. The static
      // field then points at the new one, which the AfterAll hook stops.
      store.stop();
      store = CommerceStore.start();
   }

   /** The data rows QueryExecutor writes for the statement on a new connection with the settings. */
   static List<ActionParams> run(String sql, String... settings) throws Exception {
      Map<String, String> s = new HashMap<>(Map.of("URL", store.getUrl(), "User", "admin", "Password", "admin123"));
      // Settings are put after the defaults, so a pair such as URL replaces the default value.
      for (int i = 0; i < settings.length; i += 2)
         s.put(settings[i], settings[i + 1]);
      ActionContext ctx = new ActionContext();
      ctx.setObject("connection", new RestConnection(s));
      ctx.setObject("dataaccess", new DataAccess(ctx));
      ctx.getParams().set("query", sql);
      new QueryExecutor().execute(ctx);
      // Rows marked @isschema are dropped, leaving only the data rows for the assertions.
      ctx.getRows().removeIf(r -> r.get("@isschema") != null);
      return ctx.getRows();
   }

   static ConnectorException fails(String sql) {
      // The thrown ConnectorException wraps another ConnectorException, and the tests check the
      // inner one's message and code.
      return (ConnectorException) assertThrows(ConnectorException.class, () -> run(sql)).getCause();
   }

   /** Runs the order action on a connection to the store, as its caller does, and gives its row. */
   static ActionParams action(String name, String id) throws Exception {
      ActionContext ctx = new ActionContext();
      ctx.setObject("connection", new RestConnection(Map.of("URL", store.getUrl(), "User", "admin", "Password", "admin123")));
      ctx.getParams().set("ActionName", name);
      ctx.getParams().set("Id", id);
      new MagentoOrderAction().init(ctx);
      // The action's result is its first row.
      return ctx.getRows().get(0);
   }

   @Test
   void insertCreatesTheProductWithItsCustomAttributes() throws Exception {
      List<ActionParams> rows = run("INSERT INTO Products (Sku, Name, Price, color) VALUES ('NEW1', 'Trail Bag', 19.5, 49)");
      // Row 0 reports success, and row 1 holds the inserted record. The stored JSON is checked
      // only up to the id, because the server assigns the id.
      assertEquals("true", rows.get(0).get("Success"));
      assertEquals("NEW1", rows.get(1).get("sku"));
      assertTrue(store.find("products", "sku", "NEW1").toString()
            .startsWith("{\"sku\":\"NEW1\",\"name\":\"Trail Bag\",\"price\":19.5,\"custom_attributes\":[{\"attribute_code\":\"color\",\"value\":49}],\"id\":"));
   }

   @Test
   void insertOfOneColumnTakesItsValue() throws Exception {
      run("INSERT INTO Products (Sku) VALUES ('VK-1C')");
      // The first product created gets id 6, which is why later tests check that no product 6
      // exists.
      assertEquals("{\"sku\":\"VK-1C\",\"id\":6}", store.find("products", "id", "6").toString());
   }

   @Test
   void insertOfOtherThanOneWholeRecordIsRefused() {
      // Two value rows, fewer values than columns, and INSERT ... SELECT are all refused with the
      // same message, and the id 6 check confirms nothing was created.
      assertEquals("INSERT statement is not supported.", fails("INSERT INTO Products (Sku, Name, Price) VALUES ('VK-7', 'Quay Bag', 21), ('VK-8', 'Dock Bag', 22)").getMessage());
      assertEquals("INSERT statement is not supported.", fails("INSERT INTO Products (Sku, Name, Price) VALUES ('VK-7', 'Quay Bag')").getMessage());
      assertEquals("INSERT statement is not supported.", fails("INSERT INTO Products (Sku, Name) SELECT Sku, Name FROM Products WHERE Sku = 'MB01'").getMessage());
      assertNull(store.find("products", "id", "6"));
   }

   @Test
   void insertErrorsNameWhatIsWrong() {
      assertEquals("This table does not support INSERT statement", fails("INSERT INTO Widgets (Sku) VALUES ('VK-7')").getMessage());
      assertEquals("Table Products has no column Colour", fails("INSERT INTO Products (Sku, Colour) VALUES ('VK-7', 49)").getMessage());
      // An unknown table, an unknown column and a missing sku each give their own message.
      assertEquals("The product's \"sku\" is empty: it is required.", fails("INSERT INTO Products (Name) VALUES ('Quay Bag')").getMessage());
      assertNull(store.find("products", "id", "6"));
   }

   @Test
   void insertAndUpdateRowsCarryTheColumnNames() throws Exception {
      List<ActionParams> rows = run("INSERT INTO Products (Sku, Name, TypeId, color) VALUES ('VK-7', 'Quay Bag', 'simple', 49)");
      // Result rows are keyed by the SQL column names, with values as strings, so 49 reads back as
      // "49".
      assertEquals("simple", rows.get(1).get("TypeId"));
      assertEquals("49", rows.get(1).get("color"));
      rows = run("UPDATE Products SET Name = 'Joust Bag' WHERE Sku = 'MB01'");
      assertEquals(1, rows.size());
      // UPDATE returns one row, with the affected count and the new column value.
      assertEquals("1", rows.get(0).get("@affectedrows"));
      assertEquals("Joust Bag", rows.get(0).get("Name"));
   }

   @Test
   void updateChangesTheNameAndKeepsTheRest() throws Exception {
      run("UPDATE Products SET Name = 'Joust Bag' WHERE Sku = 'MB01'");
      run("UPDATE Products SET color = 52 WHERE Sku = 'MB01'");
      // Other fields keep their values. A custom attribute set through UPDATE is stored as the
      // string "52".
      assertEquals("{\"id\":1,\"sku\":\"MB01\",\"name\":\"Joust Bag\",\"price\":34,\"status\":1,\"type_id\":\"simple\","
            + "\"custom_attributes\":[{\"attribute_code\":\"color\",\"value\":\"52\"}]}", store.find("products", "sku", "MB01").toString());
   }

   @Test
   void deleteGoesThroughTheBulkEndpoint() throws Exception {
      // With WaitForBulkResults, the row reports the request id, status code and 36-character
      // BulkId of the bulk request.
      List<ActionParams> rows = run("DELETE FROM Products WHERE Sku = 'MB04'", "WaitForBulkResults", "true");
      assertNull(store.find("products", "sku", "MB04"));
      assertEquals("1", rows.get(0).get("RequestId"));
      assertEquals("1", rows.get(0).get("StatusCode"));
      assertEquals(36, rows.get(0).get("BulkId").length());
      // A StoreCode setting still reaches the same data.
      run("DELETE FROM Products WHERE Sku = 'MB05'", "StoreCode", "en");
      assertNull(store.find("products", "sku", "MB05"));
   }

   @Test
   void updateAndDeleteChangeOnlyTheRowsTheirWholeConditionFinds() throws Exception {
      // Each statement has a condition part the server cannot filter on, so it is refused. The
      // conditions are Price > 500, a second equality, and LIKE.
      for (String sql : new String[] {"DELETE FROM Products WHERE Sku = 'MB02' AND Price > 500",
            "UPDATE Products SET Status = 3 WHERE Sku = 'MB01' AND Name = 'Nope'", "DELETE FROM Products WHERE Sku LIKE 'VK-9%'"})
         assertTrue(fails(sql).getMessage().startsWith("The store cannot take "), sql);
      // After the refusals, all five seeded products still exist and MB01 keeps status 1, so no
      // statement changed a record.
      for (String sku : new String[] {"MB01", "MB02", "MB03", "MB04", "MB05"})
         assertNotNull(store.find("products", "sku", sku));
      assertEquals(1, store.find("products", "sku", "MB01").get("status").getAsInt());
   }

   @Test
   void aBulkDeletePollsItsOwnStoreWhileAnotherConnectionRuns() throws Exception {
      // A second server gets read queries from another thread through its own URL while this one
      // runs the bulk delete.
      CommerceStore other = CommerceStore.start();
      AtomicBoolean done = new AtomicBoolean();
      FutureTask<Object> reads = new FutureTask<>(() -> {
         while (!done.get())
            run("SELECT Sku FROM Products WHERE Sku = 'MB01'", "URL", other.getUrl());
         return null;
      });
      new Thread(reads).start();
      try {
         // BatchSize 1 sends one batch per matching product, four rows in all, and each batch's
         // result is polled on the first server.
         assertEquals(4, run("DELETE FROM Products WHERE Name LIKE 'C%'", "WaitForBulkResults", "true", "BatchSize", "1").size());
      } finally {
         done.set(true);
         // get waits for the reader to stop, and rethrows any failure it hit.
         reads.get();
         other.stop();
      }
      assertNull(store.find("products", "sku", "MB05"));
      // The delete changed only its own server: MB05 is gone there and still present on the other.
      assertNotNull(other.find("products", "sku", "MB05"));
   }

   @Test
   void bulkDeleteSendsABatchPerBatchSizeRowsAndKeepsTheLastPartOne() throws Exception {
      List<ActionParams> rows = run("DELETE FROM Products WHERE Name LIKE 'C%' AND Status = 1", "WaitForBulkResults", "true", "BatchSize", "2");
      // Three products match and BatchSize is 2, so two batches are sent: two rows share one
      // BulkId and the last row has its own.
      assertEquals(3, rows.size());
      assertEquals(2, rows.stream().map(r -> r.get("BulkId")).distinct().count());
      for (String sku : new String[] {"MB02", "MB03", "MB04"})
         assertNull(store.find("products", "sku", sku));
      assertNotNull(store.find("products", "sku", "MB05"));
   }

   @Test
   void bulkDeleteWithoutASourceTableIsRefused() {
      ActionContext ctx = new ActionContext();
      RestConnection connection = new RestConnection(Map.of("URL", store.getUrl(), "User", "admin", "Password", "admin123"));
      // Here the connection and query are set on the context directly, rather than going through
      // QueryExecutor.
      connection.setResultSetProvider(new DataAccess(ctx));
      ctx.setObject("connection", connection);
      ctx.setObject("query", QueryNode.parse("DELETE FROM Products WHERE EXISTS (SELECT * FROM \"\")"));
      // A DELETE whose condition is an EXISTS subquery over a table with an empty name is refused
      // before anything is sent.
      ConnectorException e = assertThrows(ConnectorException.class, () -> new BulkDeleteTask().execute(ctx));
      assertEquals(327682, e.getCode());
      assertEquals("DELETE statement is not supported.", e.getMessage());
   }

   @Test
   void orderActionsChangeTheRecords() throws Exception {
      assertEquals("true", action("HoldOrder", "1").get("Success"));
      assertEquals("holded", store.find("orders", "entity_id", "1").get("state").getAsString());
      // Action names match whatever their case.
      action("unholdorder", "1");
      action("CancelOrder", "1");
      assertEquals("canceled", store.find("orders", "entity_id", "1").get("status").getAsString());
      action("EmailOrder", "1");
      assertEquals(1, store.find("orders", "entity_id", "1").get("email_sent").getAsInt());
      action("CaptureInvoice", "2");
      action("VoidInvoice", "1");
      action("EmailInvoice", "1");
      assertEquals(2, store.find("invoices", "entity_id", "2").get("state").getAsInt());
      // Voiding and emailing invoice 1 set its state and email_sent flag, and invoice 2 was
      // captured separately.
      assertEquals("{\"entity_id\":1,\"order_id\":2,\"increment_id\":\"000000001\",\"state\":3,\"grand_total\":70,\"email_sent\":1}",
            store.find("invoices", "entity_id", "1").toString());
   }

   @Test
   void orderActionErrors() {
      ConnectorException e = assertThrows(ConnectorException.class, () -> action("ShipOrder", "1"));
      assertEquals(327682, e.getCode());
      assertEquals("Action not supported", e.getMessage());
      // An empty Id is refused with its own error code.
      e = assertThrows(ConnectorException.class, () -> action("CancelOrder", ""));
      assertEquals(393218, e.getCode());
      // the id is one path segment: it names no other action's endpoint
      assertThrows(ConnectorException.class, () -> action("EmailOrder", "1/cancel?x="));
      // The refused id left the order pending, and the cancel endpoint received no request.
      assertEquals("pending", store.find("orders", "entity_id", "1").get("status").getAsString());
      assertEquals(0, store.hits("/rest/V1/orders/1/cancel"));
   }

   @Test
   void updateErrorsNameWhatIsWrongBeforeAnythingIsSent() {
      assertEquals("Table Products has no column Colour", fails("UPDATE Products SET Colour = 'teal' WHERE Sku = 'MB01'").getMessage());
      // The unknown column is detected before any request reaches the product's endpoint.
      assertEquals(0, store.hits("/rest/default/V1/products/MB01"));
      // A WHERE on a non-key column counts as no key, just as no WHERE does, and both give the Sku
      // error.
      for (String where : new String[] {" WHERE Name = 'Pier Sling'", ""})
         assertEquals("Column Sku is required", fails("UPDATE Products SET Status = 2" + where).getMessage());
   }

   @Test
   void writeErrorsTheCodeChecks() {
      // Customers updates need Id in the condition, and Customers has no delete support.
      assertEquals("Column Id is required", fails("UPDATE Customers SET Firstname = 'V'").getMessage());
      ConnectorException e = fails("DELETE FROM Customers WHERE Id = 1");
      assertEquals(327682, e.getCode());
      assertEquals("This table does not support DELETE statement", e.getMessage());
   }
}
