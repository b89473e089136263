/*
 * Performs an update over REST. execute loads the table config, builds the PUT URL and gets the
 * body from buildPayload, which first GETs the current record through fetchRecords, parses it
 * under /json and overwrites it with the new column values. The connector then sends the PUT with
 * this object as result listener, and writeResult commits the response as one row.
 * customAttributes and resultField are filled in execute and read in writeResult.
 */
package RalleTro;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class JsonUpdateProcessor extends RestQueryTask implements ActionInterface, ResultListener {
   /**
    * Pairs of column name and internal name for read-only columns that have OTHER:INTERNALNAME.
    */
   ArrayList<String[]> customAttributes = new ArrayList();
   /**
    * Set from getIdColumnOverride; when it is not empty, the raw response is requested and its
    * result value is copied into this column.
    */
   private String resultField;

   @Override
   public void execute(ActionContext actionContext) throws ConnectorException {
      this.init(actionContext);

      for (ColumnInfo col : this.metadata.getColumns()) {
         // Read-only columns with an internal name are copied back from the response in
         // writeResult.
         if (col.isReadOnly() && !ConfigUtils.isEmpty(col.getAttribute("OTHER:INTERNALNAME"))) {
            this.customAttributes.add(new String[]{col.getName(), col.getAttribute("OTHER:INTERNALNAME")});
         }
      }

      // The table config must be loaded and handed to the statement before buildQuery runs, and
      // before buildPayload, which reads OTHER:SELECTURL and OTHER:INSERTREQUIRED from tableInfo.
      this.tableInfo = ConfigParser.loadTableConfig(this.connector, this.tableName, true);
      this.statement.setTableConfig(this.tableInfo);
      this.resultField = this.getIdColumnOverride();
      this.request.set("tablename", this.tableName);
      this.request.set("url", this.statement.buildQuery());
      this.request.set("requesttype", "PUT");
      // Produces "true" or "false": true when an id override is set or the table is inventory or
      // InventoryApiStock, compared ignoring case.
      this.request.set("userawresponse", "" + (!ConfigUtils.isEmpty(this.resultField) || ConfigUtils.equalsIgnoreCase(this.tableName, "inventory") || ConfigUtils.equalsIgnoreCase(this.tableName, "InventoryApiStock")));
      this.request.set("postdata", this.buildPayload((ArrayList)this.statement.getColumns()));
      this.connector.execute(new PagedQueryHandler(), this.request, this);
      // InventoryApiSource also reports one affected row with Success=true, besides what
      // writeResult commits.
      if (ConfigUtils.equalsIgnoreCase(this.tableName, "InventoryApiSource")) {
         this.connector.getRow().set("@affectedrows", "1");
         this.connector.getRow().set("Success", "true");
         this.connector.addRow();
      }

   }

   @Override
   public String loadQuery() {
      return null;
   }

   // Reads the current record and applies the new values to it to build the PUT body.
   protected String buildPayload(ArrayList<ColumnValue> pairs) throws ConnectorException {
      // For orders, the record is looked up by the last filter alone, with its name set to id;
      // other tables use every selected filter.
      String identityAttribute = "id";
      ArrayList<QueryAttribute> attrs = null;
      if (ConfigUtils.equalsIgnoreCase(this.tableName, "orders")) {
         QueryAttribute idAttribute = this.statement.getLastFilter();
         idAttribute.name = identityAttribute;
         attrs = new ArrayList();
         attrs.add(idAttribute);
      } else {
         attrs = this.statement.getSelectedFilters();
      }

      String json = this.fetchRecords(attrs);
      String xpathRoot = "/json";
      String elementName = "json";
      // Parsing under the root /json makes every node path start with /json, and each column XPath
      // is appended to that root.
      Vector<JsonNode> jsonDoc = (new JsonParser()).parse(xpathRoot, elementName, json, false);
      Hashtable<String, JsonNode> customAttributeLookup = this.indexCustomAttributes(jsonDoc);

      for (ColumnValue p : pairs) {
         ColumnInfo col = p.getColumn();
         String val = ConfigUtils.toStringOrDefault(p.getValue(), "");
         String[] path = ConfigUtils.splitPath(xpathRoot + "/" + col.getAttribute("OTHER:XPATH"), true, "/");
         String dt = TypeMapper.mapDataType(col.getDataType());
         String columnName;
         // Aggregate columns replace the whole node: the old node is removed and then added again,
         // with node type 1 when the value starts with "[" and AUTO otherwise.
         if (!ConfigUtils.isEmpty(col.getAttribute("OTHER:AGGREGATENAME"))) {
            JsonWriter.removeNode(jsonDoc, xpathRoot + "/" + col.getAttribute("OTHER:XPATH"));
            JsonWriter.addTypedNode(jsonDoc, path, dt, val, ConfigUtils.startsWith(val, "[", true) ? 1 : JsonNodeTypes.AUTO, false, false, false);
         } else if (ConfigUtils.toBoolean(col.getAttribute("OTHER:ISCUSTOMATTR"), false)) {
            columnName = col.getName();
            JsonNode container = customAttributeLookup.get(columnName);
            if (container == null) {
               container = this.createCustomAttribute(p, jsonDoc, customAttributeLookup);
            }

            String[] newPath = ConfigUtils.splitPath(container.path + "/value", true, "/");
            // An entry with two children already holds a value node at index 1, which is removed
            // before the new value is written under the entry's path plus /value.
            if (container.children.size() == 2) {
               JsonWriter.removeNode(jsonDoc, container.children.get(1).path);
            }

            JsonWriter.addTypedNode(jsonDoc, newPath, "", val, JsonNodeTypes.TEXT, false, false, false);
         } else {
            JsonWriter.addNode(jsonDoc, path, dt, val, false, false, false);
         }
      }

      // A single INSERTREQUIRED element (no ';') wraps the whole payload.
      String insertRequired = this.tableInfo.getAttribute("OTHER:INSERTREQUIRED");
      // Example: OTHER:INSERTREQUIRED "product" gives the wrapper "product", so "/json/sku"
      // becomes "/json/product/sku"; "a;b" gives an empty wrapper and no rebasing.
      String wrapperName = insertRequired != null && insertRequired.contains(";") ? "" : this.tableInfo.getAttribute("OTHER:INSERTREQUIRED");
      if (!ConfigUtils.isEmpty(wrapperName)) {
         this.rebasePaths(jsonDoc, wrapperName);
      }

      return JsonWriter.serialize(jsonDoc, false, true);
   }

   private JsonNode createCustomAttribute(ColumnValue p, Vector<JsonNode> jsonDoc, Hashtable<String, JsonNode> customAttributeLookup) {
      JsonNode container = new JsonNode();
      String rootPath = "/json/custom_attributes";
      // The new index equals the number of attributes already indexed: with two indexed, the entry
      // is "[2]" at /json/custom_attributes/[2], and its attribute_code node holds the column
      // name.
      container.name = "[" + customAttributeLookup.size() + "]";
      container.path = rootPath + "/" + container.name;
      String[] path = ConfigUtils.splitPath(container.path + "/attribute_code", true, "/");
      String val = "";
      JsonWriter.addTypedNode(jsonDoc, path, val, p.getColumn().getName(), JsonNodeTypes.TEXT, false, false, false);
      customAttributeLookup.put(p.getColumn().getName(), container);
      return container;
   }

   private void rebasePaths(Vector<JsonNode> jnc, String updatePathFixup) {
      for (JsonNode c : jnc) {
         // Applies the wrapper to every node, recursing into children; node type -1 is changed to
         // 2 along the way.
         c.path = ConfigUtils.replace(c.path, "/json", "/json/" + updatePathFixup);
         if (c.nodeType == -1) {
            c.nodeType = 2;
         }

         if (c.children.size() > 0) {
            this.rebasePaths(c.children, updatePathFixup);
         }
      }

   }

   private String fetchRecords(ArrayList<QueryAttribute> attrs) throws ConnectorException {
      boolean aggregateResponse = false;
      ActionParams ap = this.connector.createParams();
      ConfigUtils.copyParams(this.request, ap, false);
      String url = ConfigParser.buildUrl(attrs, SearchUrl.parse(this.tableInfo.getAttribute("OTHER:SELECTURL")).getPaths());
      // Query parameters add a filter query and switch to an aggregate read, where items under
      // /json/items are gathered into a value named result, which is read below.
      if (this.statement.getQueryParams().size() > 0) {
         url = url + ConfigParser.buildFilterQuery(this.statement.getQueryParams());
         aggregateResponse = true;
      }

      ap.set("requestType", "GET");
      ap.set("url", url);
      ap.set("repeatElementXPath", "/json");
      if (!aggregateResponse) {
         ap.set("isUpdate", "true");
      } else {
         ap.set("aggregatepath#", "/json/items");
         ap.set("aggregatename#", "result");
      }

      ActionParams[] actualRows = this.connector.runQuery(new PagedQueryHandler(), ap);
      // No rows means there is no record to update, so the update stops with error 262146 from the
      // HTTP source.
      if (actualRows.length == 0) {
         throw ErrorFactory.create(262146, ErrorSource.HTTP, "No records found.");
      } else {
         String json = actualRows[0].get("result");
         if (ConfigUtils.isEmpty(json)) {
            json = "{}";
         } else if (aggregateResponse && ConfigUtils.startsWith(json, "[", false) && ConfigUtils.endsWith(json, "]", false)) {
            // "[{...},{...}]" becomes its first object "{...}".
            json = JsonBuilder.write(JsonBuilder.parse(json).get("/json[0]"));
         }

         return json;
      }
   }

   @Override
   public void writeResult(ActionParams result) throws ConnectorException {
      // Each read-only custom attribute column takes the response value stored under its internal
      // name.
      for(int i = 0; i < this.customAttributes.size(); ++i) {
         String[] ca = this.customAttributes.get(i);
         this.connector.setValue(ca[0], result.get(ca[1]));
      }

      if (!ConfigUtils.isEmpty(this.resultField) && !ConfigUtils.isEmpty(result.get("result"))) {
         result.set(this.resultField, result.get("result"));
      }

      // One row is committed: the affected count with the response attributes and values.
      this.connector.getRow().set("@affectedrows", "1");
      this.connector.getRow().putAll(result.getAttributes());
      this.connector.getRow().putAll(result.getValues());
      this.connector.addRow();
   }

   // Maps each attribute_code under custom_attributes to its node.
   private Hashtable<String, JsonNode> indexCustomAttributes(Vector<JsonNode> jnc) {
      Hashtable<String, JsonNode> result = new Hashtable();
      // An empty document gives an empty map. Only the children of the first top-level node are
      // searched, and each entry is keyed by the value of its first child.
      if (jnc.size() != 0) {
         JsonNode root = jnc.get(0);

         for (JsonNode e : root.children) {
            if (ConfigUtils.equalsIgnoreCase(e.name, "custom_attributes")) {
               for (JsonNode c : e.children) {
                  result.put(c.children.get(0).value, c);
               }
            }
         }
      }

      return result;
   }
}
