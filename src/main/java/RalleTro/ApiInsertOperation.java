/*
 * Turns an insert statement into one REST request and converts the reply into result rows. execute
 * loads the table config, picks PUT for Customers and POST otherwise, builds the JSON body with
 * buildPostData, and runs the query with this object as the callback. handleResult collects each
 * response row into insertResults, which execute then copies into connector rows. For Orders, each
 * column goes through addInsertField, which can expand a #Temp items reference into a JSON list of
 * order items. resultKey is set early in execute and read by both handleResult and
 * requiresBodyResponse, so it must be set before the request is built.
 */
package RalleTro;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class ApiInsertOperation extends RestQueryTask implements ActionInterface, OperationCallback {
	/**
	 * Filled by handleResult while runQuery runs, then read by execute once the query returns.
	 */
	private Vector<ActionParams> insertResults = new Vector<ActionParams>();
	/**
	 * Column that receives the response's "result" value; when non-empty it also makes
	 * requiresBodyResponse return true.
	 */
	private String resultKey;
	
	@Override
	public void execute(ActionContext context) throws ConnectorException{
		// Invoke the base class init method
		this.init(context);
		// The table config is attached to the statement before buildQuery, so the URL is built
		// from this table's settings.
		TableConfig template = ConfigParser.loadTableConfig(connector, this.tableName, true);
		statement.setTableConfig(template);

		// The comparison ignores case, so a table named "customers" is also sent with PUT.
		String method = ConfigUtils.equalsIgnoreCase(tableName, "Customers") ? "PUT" : "POST";
		resultKey = this.getIdColumnOverride();
		request.set("url", this.statement.buildQuery());
		request.set("requesttype", method);
		request.set("insertTableName", tableName);
		// requiresBodyResponse reads resultKey, so this line must come after resultKey is assigned
		// above.
		request.set("userawresponse", ConfigUtils.boolToString(requiresBodyResponse()));
		request.set("repeatelementxpath", "/json");
		
		String data = buildPostData((ArrayList<ColumnValue>)this.statement.getColumns());
		request.set("postdata", data);
		
		// The query delivers each response row to handleResult on this object, so insertResults is
		// filled before the checks below run.
		connector.runQuery(new PagedQueryHandler(), request, this);
		
		// With results, a summary row with @affectedrows 1 comes first, then one row per response
		// row; each of those rows gets @affectedrows equal to the total number of response rows.
		if (insertResults.size() > 0) {
			// The current row is reset first so the summary row starts empty.
			connector.getRow().reset(null);
			connector.getRow().set("@affectedrows", "1");
			connector.getRow().set("Success", "true");
			connector.addRow();
			
			for (int i = 0; i < insertResults.size(); i++) {
				ActionParams source = insertResults.get(i);
				ActionParams target = connector.getRow();
				
				target.putAll(source.getAttributes());
				Map<String, String> values = source.getValues();
				// Response keys are renamed through the metadata's OTHER:INTERNALNAME mapping
				// before the custom attribute pairs are flattened.
				ConfigParser.applyMetadata(values, metadata, "OTHER:INTERNALNAME");
				// each custom attribute's code and value pair becomes its column, as a SELECT gives it
				for (int n = 0; ; n++) {
					// Example: custom_attributes_attribute_code=color and
					// custom_attributes_value=red become color=red; the next pair is read under
					// custom_attributes_1_; the loop stops at the first index that has no
					// attribute_code key.
					String p = n == 0 ? "custom_attributes_" : "custom_attributes_" + n + "_";
					if (!values.containsKey(p + "attribute_code"))
						break;
					// Both source keys are removed, so the flattened pair does not also appear as
					// its own columns; if there is no value key, the stored value is whatever
					// remove returns for it.
					values.put(values.remove(p + "attribute_code"), values.remove(p + "value"));
				}
				target.putAll(values);

				target.set("Success", "true");
				target.set("@affectedrows", insertResults.size() + "");
				connector.addRow();
			}
		}
		else if (ConfigUtils.equalsIgnoreCase(this.tableName, "InventoryApiSource")) {
			connector.getRow().set("@affectedrows", "1");
			connector.getRow().set("Success", "true");
			connector.addRow();
		}
		else {
			connector.getRow().set("Success", "false");
			connector.addRow();
		}
	}
	@Override
	public String loadQuery() { return null; }
	
	@Override
	public void handleResult(ActionParams data) throws ConnectorException {
		// The response's result field is copied under resultKey only when both are non-empty, so
		// the new id shows up in the configured column.
		if (!ConfigUtils.isEmpty(resultKey) && !ConfigUtils.isEmpty(data.getValue("result"))) {
			data.set(resultKey, data.getValue("result"));
		}
		insertResults.add(data);
	}
	
	protected String buildPostData(ArrayList<ColumnValue> values) throws ConnectorException {
		JsonBuilder json = new JsonBuilder();
		
		TableConfig info = ConfigParser.loadTableConfig(connector, tableName, true);  

		// A table-level OTHER:INSERTREQUIRED value with no ';' becomes a path segment; a value
		// containing ';' adds no prefix. Example: "product" gives paths /json/product/<selector>.
		String prefix = (info.getAttribute("OTHER:INSERTREQUIRED") != null && info.getAttribute("OTHER:INSERTREQUIRED").contains(";")) ? "" : info.getAttribute("OTHER:INSERTREQUIRED") + "/"; 
		
		int customIdx = 0;
		for (ColumnValue iv : values) {
			ColumnInfo col = iv.column;
			// Hidden columns are never written to the request body.
			if (col.isHidden()) { continue; }
			
			// A non-empty OTHER:XPATH replaces the internal name as the JSON path of the column.
			String selector = (!ConfigUtils.isEmpty(col.getAttribute("OTHER:XPATH"))) ? col.getAttribute("OTHER:XPATH") : col.getAttribute("OTHER:INTERNALNAME");
			String type = TypeMapper.mapDataType(col.getDataType());
			// Aggregate columns are sent as arrays
			if (!ConfigUtils.isEmpty(col.getAttribute("OTHER:AGGREGATENAME"))) {
				type = "array";
			}
			String value;
			
			// Insert into Orders table
			if (ConfigUtils.equalsIgnoreCase(tableName, "Orders")) {
				try {
					addInsertField(json, prefix, iv, col.getName(), type, selector);
				}
				catch (Exception ex) {
					// Any failure while adding an Orders field, including the #Temp items query,
					// becomes this generic insert error; the caught exception is not attached.
					throw ErrorFactory.create(393220, ErrorSource.SQL, "{0} operation failed.", "Insert");
				}
			}
			// Insert into all other tables
			else {	
				int rawType = getJsonType(type);
				
				value = iv.value;
				// Custom attribute columns ignore the prefix and go to product/custom_attributes
				// as code/value pairs; customIdx counts only these columns, so the second custom
				// column lands at index 1.
				if (!ConfigUtils.toBoolean(col.getAttribute("OTHER:ISCUSTOMATTR"), false)) {
					json.add("/json/" + prefix + selector, value, rawType);
				}
				else {
					json.add("/json/product/custom_attributes[" + customIdx + "]/attribute_code", col.getAttribute("OTHER:INTERNALNAME"), JsonTypes.STRING);
					json.add("/json/product/custom_attributes[" + customIdx + "]/value", value, rawType);
					customIdx++;
				}
			}
		}
		return json.toString();
	}
	
	private void addInsertField(JsonBuilder json, String prefix, ColumnValue iv, String colName, String type, String selector) throws Exception {
		int rawType = getJsonType(type);
		
		// If the items column refers to "#Temp", query the items and add them as multiple rows
		String value;
		// Only a column named items whose value contains #Temp is treated as a query whose rows
		// become the item list; any other value is sent as it is.
		if (ConfigUtils.equalsIgnoreCase(colName, "items") && ConfigUtils.contains(iv.value, "#Temp", true)) {
			value = buildOrderItemsJson(iv);
		}
		// Just one item
		else {
			value = iv.value;
		}
		
		json.add("/json/" + prefix + selector, value, rawType);
	}

	private String buildOrderItemsJson(ColumnValue iv) throws Exception {
		//create query to retrieve orderItems
		QueryParser sql = QueryParser.parse(iv.value);
		// The column value is parsed as SQL and run on the connection's result-set provider; the
		// cast throws unless connection is a ResultSetConnection.
		RowSet reader = ((ResultSetConnection)connection).getResultSetProvider().execute(sql.getRoot());
		
		JsonBuilder jBuilder = new JsonBuilder();
		jBuilder.setIndent(false);
		
		String field;
		int idx;
		int jPosition = 0;
		// Output fields come from the orderitems metadata: each of its columns that the reader has
		// and holds a value for becomes a string at entity/items[jPosition]/<internal name>.
		java.util.List<ColumnInfo> cols = ConfigParser.loadMetadata(connector, "orderitems").getColumns();
		if (reader.size() > 0) {
			while(reader.hasNext()) {
				for (int i = 0; i < cols.size(); i++) {
					ColumnInfo col = cols.get(i);
					if (col == null) { continue; }
					idx = reader.indexOf(col.getName());
					if (idx > -1 && reader.hasValue(idx)) {
						String value = reader.getValue(idx);
						String prefix = "/json/entity/items[" + jPosition + "]/";
						field = col.getAttribute("OTHER:INTERNALNAME");
						jBuilder.add(prefix + field, value, JsonTypes.STRING);
					}
				}
				jPosition++;
			}
		}
		String json = jBuilder.toString();
		// Drop the 19-character wrapper prefix and the two closing characters
		return json.substring(19, json.length()-2);
	}
	
	
	private int getJsonType(String type) {
		int rawType = JsonTypes.STRING;
		// Type names from TypeMapper map to JSON kinds: bool to boolean, the five numeric names to
		// number, array to array, and anything else to string.
		if      (type.equals("bool")) { rawType = JsonTypes.BOOLEAN; }
		else if (type.equals("decimal") || type.equals("double") || type.equals("integer") || type.equals("int") || type.equals("long")) { rawType = JsonTypes.NUMBER; }
		
		if (type.equals("array")) {
			rawType = JsonTypes.ARRAY;
		}
		
		return rawType;
	}
	
	private boolean requiresBodyResponse() {
		// A raw body response is requested when a result key is configured, or for any of four
		// named tables.
		return (
			!ConfigUtils.isEmpty(resultKey) ||
			ConfigUtils.equalsIgnoreCase(tableName, "OrderComments") ||
			ConfigUtils.equalsIgnoreCase(tableName, "GuestBillingAddresses") ||
			ConfigUtils.equalsIgnoreCase(tableName, "ProductAttributeOptions") ||
			ConfigUtils.equalsIgnoreCase(tableName, "InventoryApiStock")
		);
	}
}
