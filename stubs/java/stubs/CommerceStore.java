// Stand-in for the Adobe Commerce REST API, which can't be had here: a small store on 127.0.0.1
// that keeps its own admin users, tokens, products, product attributes, customers, orders and
// invoices (seeded from stubs/store.json) and computes its answers from them, applying the writes
// to them. It serves only the calls the connector makes and those its schema describes.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class CommerceStore {
   private final JsonObject data;
   /**
    * Tokens are kept for the life of the store and never expire, unlike the admin tokens of the
    * real REST API, which expire after a configured lifetime.
    */
   private final Set<String> tokens = new HashSet<>();
   private final Map<String, Integer> hits = new HashMap<>();
   private final Map<String, String> lastQueries = new HashMap<>();
   private final HttpServer server;
   private final Path schemaFile;
   private final AtomicInteger schemaRequests = new AtomicInteger();

   /** Starts the store on the port (0 for any free one) with the data file's records. */
   public CommerceStore(int port, Path dataFile) throws IOException {
      data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
      schemaFile = dataFile.resolveSibling("schema.json");
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      server.createContext("/rest/", this::handle);
      server.start();
   }

   /** Starts the store on the port of the "stub.port" setting (0 when unset) with stubs/store.json. */
   public static CommerceStore start() throws IOException {
      return new CommerceStore(Integer.getInteger("stub.port", 0), Path.of("stubs", "store.json"));
   }

   public int getPort() {
      return server.getAddress().getPort();
   }

   public String getUrl() {
      return "http://127.0.0.1:" + getPort() + "/";
   }

   /** How many requests the path (without its query) has had. */
   public int hits(String path) {
      synchronized (hits) {
         return hits.getOrDefault(path, 0);
      }
   }

   /** The decoded query of the path's last request. */
   public String lastQuery(String path) {
      synchronized (hits) {
         return lastQueries.get(path);
      }
   }

   public void stop() {
      server.stop(0);
   }

   private void handle(HttpExchange ex) throws IOException {
      String path = ex.getRequestURI().getPath();
      synchronized (hits) {
         hits.merge(path, 1, Integer::sum);
         lastQueries.put(path, ex.getRequestURI().getQuery());
      }
      String[] parts = path.split("/");
      try {
         if (path.equals("/rest/V1/integration/admin/token") && ex.getRequestMethod().equals("POST")) {
            token(ex);
         } else if (!authorized(ex)) {
            reply(ex, 401, message("The consumer isn't authorized to access this resource."));
         } else if (parts.length == 4 && parts[3].equals("schema") && ex.getRequestMethod().equals("GET")) {
            schema(ex, parts[2]);
         } else if (parts.length == 5 && parts[3].equals("V1") && parts[4].equals("products") && ex.getRequestMethod().equals("GET")) {
            search(ex, data.getAsJsonArray("products"));
         } else if (path.matches("/rest/(\\w+/)?V1/products/attributes") && ex.getRequestMethod().equals("GET")) {
            search(ex, data.getAsJsonArray("product_attributes"));
         } else if (parts.length == 6 && parts[3].equals("V1") && path.endsWith("/customers/search") && ex.getRequestMethod().equals("GET")) {
            search(ex, data.getAsJsonArray("customers"));
         } else if (parts.length == 6 && parts[3].equals("V1") && parts[4].equals("products") && ex.getRequestMethod().equals("GET")) {
            product(ex, URLDecoder.decode(parts[5], StandardCharsets.UTF_8));
         } else if (parts.length == 5 && parts[3].equals("V1") && parts[4].equals("categories") && ex.getRequestMethod().equals("GET")) {
            categories(ex, data.getAsJsonObject("categories"), query(ex).get("rootCategoryId"));
         } else if (path.contains("/V1/")) {
            write(ex, path.substring(0, path.indexOf("/V1/")), path.substring(path.indexOf("/V1/") + 4).split("/"));
         } else {
            reply(ex, 404, message("Request does not match any route."));
         }
      } catch (RuntimeException e) {
         reply(ex, 400, message(e.toString()));
      }
   }

   private void token(HttpExchange ex) throws IOException {
      JsonObject login = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
      for (JsonElement admin : data.getAsJsonArray("admins")) {
         JsonObject a = admin.getAsJsonObject();
         if (a.get("username").equals(login.get("username")) && a.get("password").equals(login.get("password"))) {
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (tokens) {
               tokens.add(token);
            }
            reply(ex, 200, new Gson().toJson(token));
            return;
         }
      }
      reply(ex, 401, message("The account sign-in was incorrect or your account is disabled temporarily. Please wait and try again later."));
   }

   private boolean authorized(HttpExchange ex) {
      String auth = ex.getRequestHeaders().getFirst("Authorization");
      synchronized (tokens) {
         return auth != null && auth.startsWith("Bearer ") && tokens.contains(auth.substring(7));
      }
   }

   /** The product of the SKU, or 404. */
   private void product(HttpExchange ex, String sku) throws IOException {
      for (JsonElement p : data.getAsJsonArray("products")) {
         if (p.getAsJsonObject().get("sku").getAsString().equals(sku)) {
            reply(ex, 200, p.toString());
            return;
         }
      }
      reply(ex, 404, message("The product that was requested doesn't exist. Verify the product and try again."));
   }

   /** The category tree from the node of rootCategoryId (the whole tree when unset), or 404. */
   private void categories(HttpExchange ex, JsonObject tree, String root) throws IOException {
      JsonObject node = root == null ? tree : category(tree, root);
      reply(ex, node == null ? 404 : 200, node == null ? message("No such entity with id = " + root) : node.toString());
   }

   /** The node of the tree with the id, or null. */
   private static JsonObject category(JsonObject node, String id) {
      JsonObject found = node.get("id").getAsString().equals(id) ? node : null;
      for (JsonElement child : node.getAsJsonArray("children_data")) {
         found = found != null ? found : category(child.getAsJsonObject(), id);
      }
      return found;
   }

   /**
    * One page of the records that pass searchCriteria[filter_groups] (every group, and in a group
    * any of its filters), sorted by searchCriteria[sortOrders]: searchCriteria[currentPage] from 1,
    * searchCriteria[pageSize] (all when unset).
    */
   private void search(HttpExchange ex, JsonArray all) throws IOException {
      Map<String, String> query = query(ex);
      JsonArray records = new JsonArray();
      for (JsonElement r : all) {
         if (passes(r.getAsJsonObject(), query)) {
            records.add(r);
         }
      }
      Comparator<JsonElement> order = null;
      for (int k = 0; query.containsKey("searchCriteria[sortOrders][" + k + "][field]"); k++) {
         String field = query.get("searchCriteria[sortOrders][" + k + "][field]");
         Comparator<JsonElement> by = (a, b) -> compare(field(a.getAsJsonObject(), field), field(b.getAsJsonObject(), field));
         by = "desc".equalsIgnoreCase(query.get("searchCriteria[sortOrders][" + k + "][direction]")) ? by.reversed() : by;
         order = order == null ? by : order.thenComparing(by);
      }
      if (order != null) {
         List<JsonElement> sorted = records.asList();
         sorted.sort(order);
      }
      int size = Integer.parseInt(query.getOrDefault("searchCriteria[pageSize]", String.valueOf(Math.max(1, records.size()))));
      int page = Integer.parseInt(query.getOrDefault("searchCriteria[currentPage]", "1"));
      JsonArray items = new JsonArray();
      for (int i = (page - 1) * size; i < Math.min(records.size(), page * size); i++) {
         items.add(records.get(i));
      }
      // search_criteria comes back with empty filter_groups and no sort orders, while the real API
      // echoes back the criteria the request sent.
      JsonObject criteria = new JsonObject();
      criteria.add("filter_groups", new JsonArray());
      criteria.addProperty("page_size", size);
      criteria.addProperty("current_page", page);
      JsonObject result = new JsonObject();
      result.add("items", items);
      result.add("search_criteria", criteria);
      result.addProperty("total_count", records.size());
      reply(ex, 200, result.toString());
   }

   private static boolean passes(JsonObject record, Map<String, String> query) {
      for (int g = 0; query.containsKey(filter(g, 0, "field")); g++) {
         boolean any = false;
         for (int f = 0; query.containsKey(filter(g, f, "field")); f++) {
            any |= holds(field(record, query.get(filter(g, f, "field"))), query.getOrDefault(filter(g, f, "condition_type"), "eq"),
                  query.get(filter(g, f, "value")));
         }
         if (!any) {
            return false;
         }
      }
      return true;
   }

   /** The record's value of the field: entity_id is its id, a name it does not have is looked up in its custom_attributes. */
   private static String field(JsonObject record, String name) {
      if (!record.has(name) && name.equals("entity_id")) {
         return text(record.get("id"));
      }
      if (!record.has(name) && record.has("custom_attributes")) {
         for (JsonElement a : record.getAsJsonArray("custom_attributes")) {
            if (a.getAsJsonObject().get("attribute_code").getAsString().equals(name)) {
               return text(a.getAsJsonObject().get("value"));
            }
         }
      }
      return text(record.get(name));
   }

   private static String filter(int group, int filter, String part) {
      return "searchCriteria[filter_groups][" + group + "][filters][" + filter + "][" + part + "]";
   }

   /** Whether the value meets the condition: eq, neq, like, nlike, gt, gteq, lt, lteq, in, notnull, null. */
   private static boolean holds(String value, String type, String operand) {
      switch (type) {
         case "null": return value == null;
         case "notnull": return value != null;
         default: break;
      }
      if (value == null) {
         return false;
      }
      switch (type) {
         case "in": return Arrays.asList(operand.split(",")).contains(value);
         case "like": return like(value, operand);
         case "nlike": return !like(value, operand);
         case "eq": return compare(value, operand) == 0;
         case "neq": return compare(value, operand) != 0;
         case "gt": return compare(value, operand) > 0;
         case "gteq": return compare(value, operand) >= 0;
         case "lt": return compare(value, operand) < 0;
         case "lteq": return compare(value, operand) <= 0;
         default: throw new IllegalArgumentException("Unknown condition_type " + type);
      }
   }

   /** SQL LIKE, ignoring case: % any text, _ one character. */
   private static boolean like(String value, String pattern) {
      StringBuilder regex = new StringBuilder();
      for (char c : pattern.toCharArray()) {
         regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
      }
      return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
   }

   /** Numbers by value, other text ignoring case; null first. */
   private static int compare(String a, String b) {
      if (a == null || b == null) {
         return a == null ? (b == null ? 0 : -1) : 1;
      }
      try {
         return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
      } catch (NumberFormatException e) {
         return a.compareToIgnoreCase(b);
      }
   }

   private static String text(JsonElement e) {
      return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
   }

   /** The Swagger 2.0 description of what this store serves (stubs/schema.json), for the store code asked for. */
   private void schema(HttpExchange ex, String store) throws IOException {
      schemaRequests.incrementAndGet();
      // The services query is ignored here, so the same file is served whatever services are asked
      // for, while the real schema endpoint limits the document to the services it names.
      JsonObject doc = JsonParser.parseString(Files.readString(schemaFile)).getAsJsonObject();
      doc.addProperty("host", ex.getRequestHeaders().getFirst("Host"));
      doc.addProperty("basePath", "/rest/" + store);
      reply(ex, 200, doc.toString());
   }

   /** How many times the schema document was asked for. */
   public int getSchemaRequests() {
      return schemaRequests.get();
   }

   private static Map<String, String> query(HttpExchange ex) {
      Map<String, String> query = new HashMap<>();
      String raw = ex.getRequestURI().getRawQuery();
      for (String pair : raw == null ? new String[0] : raw.split("&")) {
         int eq = pair.indexOf('=');
         query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
               eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
      return query;
   }

   private static String message(String text) {
      JsonObject o = new JsonObject();
      o.addProperty("message", text);
      return o.toString();
   }

   private static void reply(HttpExchange ex, int status, String body) throws IOException {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      ex.sendResponseHeaders(status, bytes.length);
      try (OutputStream out = ex.getResponseBody()) {
         out.write(bytes);
      }
   }

   // ---- writes: products, async bulk deletes and their status, order and invoice actions ----

   private final Map<String, JsonArray> bulks = new HashMap<>();

   /** The calls under /V1/ other than the product search; prefix is the path before /V1. */
   private void write(HttpExchange ex, String prefix, String[] route) throws IOException {
      String method = ex.getRequestMethod();
      String name = route[0] + (route.length > 2 ? "/{id}/" + route[2] : route.length > 1 ? "/{id}" : "");
      if (method.equals("DELETE") && prefix.endsWith("/async/bulk") && name.equals("products/{id}") && route[1].equals("bySku")) {
         bulkDelete(ex, JsonParser.parseString(body(ex)).getAsJsonArray());
      } else if (method.equals("GET") && name.equals("bulk/{id}/detailed-status") && bulks.containsKey(route[1])) {
         JsonObject status = new JsonObject();
         status.addProperty("bulk_id", route[1]);
         status.add("operations_list", bulks.get(route[1]));
         reply(ex, 200, status.toString());
      } else if (method.equals("POST") && name.equals("products") || method.equals("PUT") && name.equals("products/{id}")) {
         JsonObject product = JsonParser.parseString(body(ex)).getAsJsonObject().getAsJsonObject("product");
         if (route.length > 1) {
            product.addProperty("sku", route[1]);
         }
         String sku = text(product.get("sku"));
         if (sku == null || sku.isEmpty()) {
            reply(ex, 400, message("The product's \"sku\" is empty: it is required."));
         } else {
            reply(ex, 200, save(product).toString());
         }
      } else if (method.equals("POST") && (route[0].equals("orders") || route[0].equals("invoices")) && route.length == 3) {
         JsonObject record = find(route[0], "entity_id", route[1]);
         if (record == null) {
            reply(ex, 404, message("The entity that was requested doesn't exist. Verify the entity and try again."));
         } else {
            String error = route[0].equals("orders") ? orderAction(record, route[2]) : invoiceAction(record, route[2]);
            reply(ex, error == null ? 200 : 400, error == null ? "true" : message(error));
         }
      } else if (method.equals("DELETE") && name.equals("products/{id}")) {
         JsonObject product = find("products", "sku", route[1]);
         data.getAsJsonArray("products").remove(product);
         reply(ex, product == null ? 404 : 200, product == null ? message("The product that was requested doesn't exist. Verify the product and try again.") : "true");
      } else {
         reply(ex, 404, message("Request does not match any route."));
      }
   }

   /** Saves the product under its sku: a known sku keeps its id and gets the new fields, a new one is added. */
   private JsonObject save(JsonObject product) {
      JsonArray products = data.getAsJsonArray("products");
      JsonObject old = find("products", "sku", product.get("sku").getAsString());
      int id = 0;
      for (JsonElement p : products) {
         id = Math.max(id, p.getAsJsonObject().get("id").getAsInt());
      }
      product.addProperty("id", old != null ? old.get("id").getAsInt() : id + 1);
      // The product sent replaces the stored record whole, keeping only its id, while the real
      // product PUT keeps the attributes a request leaves out.
      if (old != null) {
         products.set(products.asList().indexOf(old), product);
      } else {
         products.add(product);
      }
      return product;
   }

   /** Deletes the products named by the items' skus; each item becomes an operation of a new bulk, done (1) or failed (3). */
   private void bulkDelete(HttpExchange ex, JsonArray items) throws IOException {
      // Products are deleted at once, and each operation is already complete (1) or failed (3)
      // when the reply goes out; in the real API the bulk is queued, and its operations stay open
      // (4) until a consumer runs them.
      String uuid = UUID.randomUUID().toString();
      JsonArray operations = new JsonArray();
      JsonArray accepted = new JsonArray();
      for (JsonElement item : items) {
         String sku = item.getAsJsonObject().get("sku").getAsString();
         JsonObject product = find("products", "sku", sku);
         JsonObject op = new JsonObject();
         op.addProperty("id", operations.size() + 1);
         op.addProperty("status", product == null ? 3 : 1);
         op.addProperty("result_message", product == null ? "The product that was requested doesn't exist. Verify the product and try again." : "Product " + sku + " deleted.");
         op.addProperty("error_code", product == null ? 404 : null);
         operations.add(op);
         data.getAsJsonArray("products").remove(product);
         JsonObject request = new JsonObject();
         request.addProperty("id", operations.size() - 1);
         request.addProperty("status", "accepted");
         accepted.add(request);
      }
      bulks.put(uuid, operations);
      JsonObject answer = new JsonObject();
      answer.addProperty("bulk_uuid", uuid);
      answer.add("request_items", accepted);
      answer.addProperty("errors", false);
      reply(ex, 202, answer.toString());
   }

   /** Cancels, holds, releases or mails the order; gives the store's error text when the order's state does not allow it. */
   private static String orderAction(JsonObject order, String action) {
      String state = order.get("state").getAsString();
      boolean closed = state.equals("canceled") || state.equals("complete") || state.equals("closed");
      if (action.equals("cancel") && !closed && !state.equals("holded")) {
         setState(order, "canceled", "canceled");
      } else if (action.equals("hold") && !closed && !state.equals("holded")) {
         order.addProperty("hold_before_state", state);
         order.addProperty("hold_before_status", order.get("status").getAsString());
         setState(order, "holded", "holded");
      } else if (action.equals("unhold") && state.equals("holded")) {
         setState(order, order.remove("hold_before_state").getAsString(), order.remove("hold_before_status").getAsString());
      } else if (action.equals("emails")) {
         order.addProperty("email_sent", 1);
      } else {
         return action.equals("unhold") ? "You cannot remove the hold." : "The order does not allow the " + action + " action.";
      }
      return null;
   }

   /** Captures an open (1) invoice, voids a paid (2) one (canceled, 3) or mails it; gives the error text otherwise. */
   private static String invoiceAction(JsonObject invoice, String action) {
      int state = invoice.get("state").getAsInt();
      if (action.equals("capture") && state == 1 || action.equals("void") && state == 2) {
         invoice.addProperty("state", state + 1);
      } else if (action.equals("emails")) {
         invoice.addProperty("email_sent", 1);
      } else {
         return action.equals("capture") ? "The invoice can't be captured." : "The invoice can't be voided.";
      }
      return null;
   }

   private static void setState(JsonObject order, String state, String status) {
      order.addProperty("state", state);
      order.addProperty("status", status);
   }

   /** The record of the collection whose field has the value, or null. */
   public JsonObject find(String collection, String field, String value) {
      for (JsonElement e : data.getAsJsonArray(collection)) {
         if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
            return e.getAsJsonObject();
         }
      }
      return null;
   }

   private static String body(HttpExchange ex) throws IOException {
      return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
   }

   /** Runs the store until the process ends, printing the URL it serves. */
   public static void main(String[] args) throws IOException {
      System.out.println("Stand-in store at " + start().getUrl());
   }
}
