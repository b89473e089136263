package RalleTro;

import java.util.Map;
import stubs.CommerceStore;

/**
 * Starts the stand-in store, logs in with the connection's User and Password and prints the
 * products, read two per page, then the tables of the store's schema and the Products columns,
 * then the rows of a SELECT with a WHERE run through QueryExecutor, then inserts, renames and
 * deletes a product through QueryExecutor, printing the rows of each step.
 */
public class StoreExample {
   public static void main(String[] args) throws Exception {
      CommerceStore store = CommerceStore.start();
      try {
         ActionContext ctx = new ActionContext();
         ctx.setObject("connection", new RestConnection(Map.of("URL", store.getUrl(), "User", "admin", "Password", "admin123")));
         ActionParams config = ctx.createParams();
         ConnectionAuthenticator.applyConnectionSettings(ctx, config);
         RestConnection connection = (RestConnection) ctx.getObject("connection");
         config.set("token", connection.get("_session"));
         // A page size of 2 makes the store answer in pages; runQuery follows each page's
         // rows@next, so every product is printed and not only the first two.
         config.set("url", config.get("url") + "/rest/" + connection.get("StoreCode")
               + "/V1/products?searchCriteria[currentPage]=1&searchCriteria[pageSize]=2");
         config.set("repeatelementxpath", "/json/items");
         // ctx has no parent, so the product rows come back as the result of runQuery and not
         // through ctx.getRows().
         for (ActionParams product : ctx.runQuery(new PagedQueryHandler(), config)) {
            System.out.println(product.get("sku") + "  " + product.get("name") + "  " + product.get("price"));
         }
         // The tables and columns the store's schema describes, as the catalogue gives them.
         ActionContext tables = new ActionContext();
         // A context made without a parent starts with its own empty objects, so each new context
         // needs the connection set again.
         tables.setObject("connection", connection);
         new RestTableMetadata().execute(tables);
         for (ActionParams table : tables.getRows()) {
            System.out.println("table " + table.get("TableName") + "  " + table.get("TableType"));
         }
         ActionContext columns = new ActionContext();
         columns.setObject("connection", connection);
         new CatalogMetadataSource().execute(columns);
         for (ActionParams column : columns.getRows()) {
            if (column.get("TableName").equals("Products")) {
               System.out.println("column Products." + column.get("ColumnName") + "  " + column.get("DataTypeName")
                     + ("true".equals(column.get("IsKey")) ? "  key" : ""));
            }
         }
         // A SELECT with a WHERE through QueryExecutor: the condition and the order go to the store.
         ActionContext query = new ActionContext();
         query.setObject("connection", connection);
         query.setObject("dataaccess", new DataAccess(query));
         query.getParams().set("query", "SELECT Sku, Name, Price FROM Products WHERE Price > 30 ORDER BY Price DESC");
         new QueryExecutor().execute(query);
         for (ActionParams row : query.getRows()) {
            // Rows carrying @isschema describe the result columns and are not data rows, so they
            // are not printed.
            if (row.get("@isschema") == null) {
               System.out.println("row " + row.get("Sku") + "  " + row.get("Name") + "  " + row.get("Price"));
            }
         }
         // One product inserted, renamed and deleted through QueryExecutor, with the rows of each step.
         for (String sql : new String[] { "INSERT INTO Products (Sku, Name, Price) VALUES ('EX1', 'Example Bag', 12.5)",
               "UPDATE Products SET Name = 'Example Tote' WHERE Sku = 'EX1'", "DELETE FROM Products WHERE Sku = 'EX1'" }) {
            ActionContext write = new ActionContext();
            // Each statement gets its own context and connection, built with WaitForBulkResults
            // set to "true".
            write.setObject("connection", new RestConnection(Map.of("URL", store.getUrl(), "User", "admin", "Password", "admin123",
                  "WaitForBulkResults", "true")));
            write.setObject("dataaccess", new DataAccess(write));
            write.getParams().set("query", sql);
            new QueryExecutor().execute(write);
            System.out.println(sql);
            for (ActionParams row : write.getRows()) {
               if (row.get("@isschema") == null) {
                  System.out.println("  " + row);
               }
            }
         }
      } finally {
         // Runs even when a step throws, so the store is always stopped.
         store.stop();
      }
   }
}
