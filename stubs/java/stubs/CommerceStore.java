// Stand-in for the Adobe Commerce REST API, which can't be had here: a small store on 127.0.0.1
// that keeps its own admin users, tokens, products, product attributes and customers (seeded from
// stubs/store.json) and computes its answers from them. It serves only the calls the connector makes.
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
            reply(ex, 200, data.get("categories").toString());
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
         Comparator<JsonElement> by = (a, b) -> compare(text(a.getAsJsonObject().get(field)), text(b.getAsJsonObject().get(field)));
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
            any |= holds(text(record.get(query.get(filter(g, f, "field")))), query.getOrDefault(filter(g, f, "condition_type"), "eq"),
                  query.get(filter(g, f, "value")));
         }
         if (!any) {
            return false;
         }
      }
      return true;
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

   /** Runs the store until the process ends, printing the URL it serves. */
   public static void main(String[] args) throws IOException {
      System.out.println("Stand-in store at " + start().getUrl());
   }
}
