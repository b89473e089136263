/*
 * Lists REST resources as table and view metadata rows. execute loads the API definition, walks
 * its paths in sorted order and, for each tag with a GET operation somewhere, records per table
 * name the select, insert, update and delete URLs and required name lists in the Hashtables below.
 * addTables then reads those maps and emits one row per table name. Built-in views from
 * createBuiltInViews go through addViewRow, which prefers each view's own attributes and falls
 * back to the same maps. addTables must run after the path loop, since it reads what that loop
 * gathered.
 */
package RalleTro;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Table metadata collector.<br>
 * 
 * This class is used to collect metadata of resources.
 * 
 */
public class RestTableMetadata extends RestQueryTask implements ActionInterface 
{
	/**
	 * Keys are the tags of operations that have a GET method; only tags listed here become tables, so
	 * write-only resources are dropped.
	 */
	private Hashtable<String, String> readableTables = new Hashtable<>();
	/**
	 * Used as a set of every table name seen; values are always empty strings.
	 */
	private Hashtable<String, String> tableNames = new Hashtable<>();
	/**
	 * These maps are keyed by table name; URL values join several paths with ';', and required
	 * lists are ';'-separated names.
	 */
	private Hashtable<String, SelectUrlBuilder> selectUrls = new Hashtable<>();
	private Hashtable<String, String> deleteUrls = new Hashtable<>();
	private Hashtable<String, String> deleteRequired = new Hashtable<>();
	private Hashtable<String, String> insertUrls = new Hashtable<>();
	private Hashtable<String, String> updateUrls = new Hashtable<>();
	private Hashtable<String, String> updateRequired = new Hashtable<>();
	private Hashtable<String, String> insertRequired = new Hashtable<>();
	/**
	 * Name of an object-typed property of the GET result schema other than items.
	 */
	private Hashtable<String, String> subRepeat = new Hashtable<>();
	/**
	 * Aliased path parameters of the table's GET operation, each followed by ';'.
	 */
	private Hashtable<String, String> requiredColumns = new Hashtable<>();
	private String catalogName;
	private String schemaName;

	@Override
	public void execute(ActionContext context) throws ConnectorException {
		// init runs before connection, request, swaggerParser, schemaUrl, baseUrl, storeCode and
		// connector are read below.
		init(context);

		catalogName = connection.getCatalogName();
		schemaName = connection.getSchemaName();

		// Neither kind requested: no rows at all.
		if (!ConfigParser.isTablesRequested(context) && !ConfigParser.isViewsRequested(context)) {
			return;
		}

		// Built-in VIEW entries are emitted here before the definition is loaded, so addViewRow
		// finds the collected maps still empty for them.
		if (ConfigParser.isViewsRequested(context)) {
			Hashtable<String, TableInfo> cachedViews = createBuiltInViews();
			for (Enumeration<String> vnames = cachedViews.keys(); vnames.hasMoreElements();) {
				String tableName = vnames.nextElement();
				TableInfo tableInfo = cachedViews.get(tableName);
				if (ConfigUtils.equalsIgnoreCase(tableInfo.getType(), "VIEW")) {
					addViewRow(tableName, cachedViews);
					context.setValue("TableType", "VIEW");
					context.setValue("BaseCatalogName", catalogName);
					context.setValue("BaseSchemaName", schemaName);
					context.addRow();
				}
			}
		}

		// The bearer header is set from the request's token before the definition is fetched.
		request.set("authorization", "Bearer " + request.get("token"));
		SchemaRegistry cached = null;
		try {
			// collect metadata
			cached = swaggerParser.loadDefinition(request, schemaUrl, connection.getConfig());
		}
		catch (RequestException ex) {

			// A load failure is marked non-retryable and passed on unchanged.
			ex.setRetryable(false);

			// rethrow connector exception
			throw ex;
		}

		Hashtable<String, TableDefinition> resources = cached.getTableMap();

		// The TreeMap orders paths, so both passes and every ';'-joined URL list follow lexical
		// path order rather than Hashtable order.
		SortedMap<String, TableDefinition> sorted = new TreeMap<String, TableDefinition>();
		for (Enumeration<String> names = resources.keys(); names.hasMoreElements();) {
			String name = names.nextElement();
			sorted.put(name, resources.get(name));
		}

		// query GET methods
		for (String path : sorted.keySet()) {
			// First pass over all paths: a tag with a GET anywhere becomes readable for its other
			// methods on any path.
			TableDefinition resource = sorted.get(path);
			if (resource.getOperations().containsKey(HttpMethod.GET)) {
				// exclude resources that don't have GET methods
				OperationDefinition get = resource.getGetOperation();
				for (String tag : get.getTags()) {
					readableTables.put(tag, "");
				}
			}
		}

		// These three tags count as readable whether or not the definition gives them a GET.
		readableTables.put("salesShipmentCommentRepositoryV1", "");
		readableTables.put("salesInvoiceCommentRepositoryV1", "");
		readableTables.put("salesCreditmemoCommentRepositoryV1", "");

		// process readable resources
		for (String path : sorted.keySet()) {
			// Aliases map a path parameter name to the column it is reported as, and apply only to
			// this path.
			Hashtable<String, String> paramAliases = new Hashtable<>();
			// For storeCode s and path /V1/orders this gives baseUrl followed by
			// /rest/s/V1/orders.
			String fullPath = baseUrl + "/rest/" + storeCode + path;

			TableDefinition resource = sorted.get(path);

			// determine HTTP methods
			Hashtable<HttpMethod, OperationDefinition> opers = resource.getOperations();

			// rename path parameters to their column names
			if (ConfigUtils.endsWith(fullPath, "/V1/products/{sku}/media/{entryId}", true)) {
				// For the media entry path the URL gets {id} and entryId is listed as Id; for the
				// attribute-set group path, groupId becomes attributeGroupId in both URL and
				// column.
				fullPath = ConfigUtils.replace(fullPath, "{entryId}", "{id}");
				paramAliases.put("entryId", "Id");
			}
			else if (ConfigUtils.endsWith(fullPath, "/V1/products/attribute-sets/groups/{groupId}", true)) {
				fullPath = ConfigUtils.replace(fullPath, "{groupId}", "{attributeGroupId}");
				paramAliases.put("groupId", "attributeGroupId");
			}

			// process methods
			for (Enumeration<HttpMethod> methods = opers.keys(); methods.hasMoreElements();) {
				HttpMethod method = methods.nextElement();

				OperationDefinition oper = opers.get(method);

				for (String tag : oper.getTags()) {
					String resourceName = resolveTableName(tag, path, method);

					// exclude noise
					if (isExcludedEntity(resourceName) || !readableTables.containsKey(tag)) {
						// filter tables without GET methods
						continue;
					}

					// The shortened name becomes the key for every map, so tags whose names
					// shorten alike share one table.
					boolean useSimpleNames = ((Connection2) connection).getBooleanSetting("UseSimpleNames", false);
					boolean backslashPresent = resourceName.contains("\\");

					if (useSimpleNames || backslashPresent) {
						resourceName = ConfigUtils.toSimpleName(resourceName);
					}

					// Every method's name lands here, so a table may be listed with only write
					// URLs.
					tableNames.put(resourceName, "");

					if (method.equals(HttpMethod.GET)) {
						// Paths for the current user and the stock-level lookups are never stored
						// as select URLs, so they can't be used to query the table; they get a
						// builder of their own rather than the table's stored one.
						boolean selectable = !fullPath.endsWith("/me") && !fullPath.contains("/mine") && !fullPath.contains("/me/") && !fullPath.contains("/lowStock/") && !fullPath.contains("/stockStatuses/");
						// Selectable GET paths of one table accumulate in the stored builder;
						// non-selectable ones get a fresh builder that is never stored.
						SelectUrlBuilder selectUrl = null;
						if (selectable && selectUrls.containsKey(resourceName)) {
							selectUrl = selectUrls.get(resourceName);
						}
						else {
							selectUrl = new SelectUrlBuilder();
						}

						// The path is added even to a builder that will be discarded.
						selectUrl.add("/json[{0}]/path", fullPath);

						// Path parameters of the GET give the required columns, aliased and
						// ';'-terminated, e.g. sku and entryId give "sku;Id;".
						String reqColumns = "";
						OperationDefinition getOper = resource.getGetOperation();
						for (ParameterDefinition param : getOper.getParameters()) {
							String containerType = param.getLocation();
							String paramName = param.getName();
							if (ConfigUtils.equalsIgnoreCase(containerType, "path")) {
								String name = paramName;
								if (paramAliases.containsKey(paramName)) {
									name = paramAliases.get(paramName);
								}

								reqColumns += name + ";";
							}
							else if (ConfigUtils.equalsIgnoreCase(containerType, "query")) {
								if (!ConfigUtils.isEmpty(paramName)) {
									selectUrl.addQueryParameter("/json[{0}]/queryParameters[{1}]", paramName);
								}
							}
							// Overwritten each iteration with the growing string, so the last one
							// holds the full list; a GET without parameters stores nothing.
							requiredColumns.put(resourceName, reqColumns);
						}
						// Only stored builders are built.
						if (selectable) {
							selectUrls.put(resourceName, selectUrl);
							selectUrl.build();
						}

						String resultSchema = cached.findResultSchema(oper);

						if (resultSchema != null) {
							// The "-search-results" suffix is stripped before lookup; when several
							// object properties qualify, the last enumerated wins.
							Hashtable<String, SchemaField> fields = cached.getSchemaProperties(resultSchema.replace("-search-results", ""));

							for (Enumeration<String> names = fields.keys(); names.hasMoreElements();) {
								String name = names.nextElement();
								SchemaField field = fields.get(name);
								if ((field instanceof ObjectField) && !name.equals("items")) {
									subRepeat.put(resourceName, name);
								}
							}
						}
					}
					else if (method.equals(HttpMethod.DELETE)) {
						// Delete URLs from several paths are joined with ';', while deleteRequired
						// holds only the latest path's required names.
						String value = deleteUrls.containsKey(resourceName) ? deleteUrls.get(resourceName) + ";" + fullPath : fullPath;
						deleteUrls.put(resourceName, value);
						deleteRequired.put(resourceName, joinParamNames(oper.getParameters(), paramAliases));
					}
					else if (method.equals(HttpMethod.POST)) {
						// Insert URLs are joined the same way; collectFormFields overwrites
						// insertRequired.
						String value = insertUrls.containsKey(resourceName) ? insertUrls.get(resourceName) + ";" + fullPath : fullPath;

						insertUrls.put(resourceName, value);
						collectFormFields(sorted, path, resourceName, method);
					}
					else if (method.equals(HttpMethod.PUT)) {
						// A PUT on a path ending customers/me counts as an insert, not an update.
						if (fullPath.endsWith("customers/me")) {
							String value = insertUrls.containsKey(resourceName) ? insertUrls.get(resourceName) + ";" + fullPath : fullPath;
							insertUrls.put(resourceName, value);
							collectFormFields(sorted, path, resourceName, method);
						}
						else {

							String updatePath = fullPath;
							Hashtable<String, String> updateAliases = paramAliases;
							if (fullPath.contains("customers/{id}")) {
								// Only the placeholder of this update is renamed: "{id}" becomes
								// "{customerId}"; the other methods of the path keep "{id}".
								updatePath = fullPath.replace("{id}", "{customerId}");
								// Copied so the per-path aliases used by other methods are left
								// unchanged.
								updateAliases = new Hashtable<>(paramAliases);
								updateAliases.put("id", "customerId");
							}
							String value = updateUrls.containsKey(resourceName) ? updateUrls.get(resourceName) + ";" + updatePath : updatePath;
							// collectFormFields writes the PUT body fields into insertRequired as
							// well.
							collectFormFields(sorted, path, resourceName, method);

							updateUrls.put(resourceName, value);
							updateRequired.put(resourceName, joinParamNames(oper.getParameters(), updateAliases));
						}
					}
				}
			}
		}

		// Runs after every path is processed, reading all the maps filled above.
		addTables(tableNames, connector);
	}

	/**
	 * Add table metadata to metadata store.
	 * 
	 * 
	 * @throws ConnectorException
	 */
	private void addTables(Hashtable<String, String> table, ActionContext context) throws ConnectorException {
		// add tables to metadata store
		Enumeration<String> keys = table.keys();
		// A table with no insert, update or delete URL is treated as a view.
		Hashtable<String, TableInfo> views = createBuiltInViews();

		while (keys.hasMoreElements()) {
			String resourceName = keys.nextElement();
			boolean view = !(insertUrls.containsKey(resourceName) || updateUrls.containsKey(resourceName) || deleteUrls.containsKey(resourceName));
			// Only the table types asked for are listed.
			if (view ? !ConfigParser.isViewsRequested(context) : !ConfigParser.isTablesRequested(context)) {
				continue;
			}

			// process built-in views
			if (views.containsKey(resourceName)) {
				// Built-in VIEW entries get no row here; their rows are written in execute.
				TableInfo info = views.get(resourceName);
				if (ConfigUtils.equalsIgnoreCase(info.getType(), "VIEW")) {
					// view definition has already been added
					continue;
				}

				// process views
				addViewRow(resourceName, views);
			}
			else {
				context.setValue("TableName", resourceName);
				// E.g. insert and delete URLs give "X is an auto generated table. The supported
				// operations are Insert, Delete, and Querying data from this table."
				context.setValue("Description", resourceName + " is an auto generated table." + buildDescription(insertUrls.get(resourceName), updateUrls.get(resourceName), deleteUrls.get(resourceName), resourceName));

				if (selectUrls.containsKey(resourceName)) {
					context.setValue("OTHER:SELECTURL", selectUrls.get(resourceName).toString());
				}
				
				// Names missing from a map pass null to setValue.
				context.setValue("OTHER:REQUIRED_COLUMN_NAMES", requiredColumns.get(resourceName));
				context.setValue("OTHER:DELETEURL", deleteUrls.get(resourceName));
				context.setValue("OTHER:INSERTURL", insertUrls.get(resourceName));
				context.setValue("OTHER:UPDATEURL", updateUrls.get(resourceName));
				context.setValue("OTHER:INSERTREQUIRED", insertRequired.get(resourceName));
				context.setValue("OTHER:SUBREPEAT", subRepeat.get(resourceName));

				if (updateRequired.containsKey(resourceName)) {
					// Required-name lists go to connector, not to context.
					connector.setValue("other:updateRequired", updateRequired.get(resourceName));
				}
				if (deleteRequired.containsKey(resourceName)) {
					connector.setValue("other:deleteRequired", deleteRequired.get(resourceName));
				}

			}

			// Capability flags are set only for tables.
			if (view) {
				context.setValue("TableType", "VIEW");
			}
			else {
				context.setValue("TableType", "TABLE");
				context.setValue("IsDeletable", ConfigUtils.boolToString(deleteUrls.containsKey(resourceName)));
				context.setValue("IsInsertable", ConfigUtils.boolToString(insertUrls.containsKey(resourceName)));
				context.setValue("IsUpdateable", ConfigUtils.boolToString(updateUrls.containsKey(resourceName)));
			}

			context.setValue("BaseCatalogName", catalogName);
			context.setValue("BaseSchemaName", schemaName);
			context.setValue("IsStandardTable", "true");
			// One row per name, after all of its values are set.
			context.addRow();
		}
	}

	/**
	 * Rebuilt on each call from baseUrl and storeCode: one BillingAddresses view reading the carts
	 * search path at /json/items, not filterable. The options list alternates key and value.
	 */
	private Hashtable<String, TableInfo> createBuiltInViews() {
		Hashtable<String, TableInfo> views = new Hashtable<String, TableInfo>();

		ArrayList<String> options = new ArrayList<String>() {
		};
		options.add("OTHER:SELECTURL");
		options.add("[{'path': '" + baseUrl + "/rest/" + storeCode + "/V1/carts/search'}]");
		options.add("OTHER:SELECTXPATH");
		options.add("/json/items");
		options.add("OTHER:FILTERABLE");
		options.add("false");
		TableInfo tableInfo = new TableInfo(null, null, "BillingAddresses", "VIEW", "", "", false, options);
		views.put("BillingAddresses", tableInfo);
		return views;
	}

	/**
	 * Reads the POST or PUT operation of path and, for each body parameter, joins its object and
	 * value property names with ';', object names getting "[0]", e.g. name and address give
	 * "name;address[0]". Each body parameter overwrites insertRequired, so the last wins.
	 */
	private void collectFormFields(SortedMap<String, TableDefinition> sorted, String path, String resourceName, HttpMethod method) {
		Vector<ParameterDefinition> list = method.equals(HttpMethod.POST) ? sorted.get(path).getPostOperation().getParameters() : sorted.get(path).getPutOperation().getParameters();

		for (ParameterDefinition parameter : list) {
			if (parameter instanceof BodyParameter) {
				StringBuilder sb = new StringBuilder();
				TableSchema schema = ((BodyParameter) parameter).getSchema();
				Hashtable<String, SchemaField> parameters = schema.getProperties();

				for (Enumeration<String> elements = parameters.keys(); elements.hasMoreElements();) {
					String parameterName = elements.nextElement();
					SchemaField parameterValue = parameters.get(parameterName);

					if ((parameterValue instanceof ObjectField) || (parameterValue instanceof ValueField)) {
						if (parameterValue instanceof ObjectField) {
							parameterName += "[0]";
						}
						sb = sb.length() == 0 ? sb.append(parameterName) : sb.append(";").append(parameterName);
					}
				}

				insertRequired.put(resourceName, sb.toString());
			}
		}
	}

	/**
	 * Transfer view metadata info into table.
	 * 
	 * @param tableKey
	 * @param builtInViews
	 * @throws ConnectorException
	 */
	private void addViewRow(String tableKey, Hashtable<String, TableInfo> builtInViews) throws ConnectorException {
		// Each attribute set on the view wins; otherwise the collected maps are used. TableName
		// falls back to the key, and FILTERABLE and IsStandardTable fall back to true when absent.
		TableInfo tableInfo = builtInViews.get(tableKey);
		if (!ConfigUtils.isEmpty(tableInfo.getAttribute("OTHER:SELECTXPATH"))) {
			connector.setValue("OTHER:SELECTXPATH", tableInfo.getAttribute("OTHER:SELECTXPATH"));
		}

		String tableName = tableInfo.getName();
		if (!ConfigUtils.isEmpty(tableName)) {
			connector.setValue("TableName", tableName);
		}
		else {
			connector.setValue("TableName", tableKey);
		}

		String selectUrl = tableInfo.getAttribute("OTHER:SELECTURL");
		if (!ConfigUtils.isEmpty(selectUrl)) {
			connector.setValue("OTHER:SELECTURL", selectUrl);
		}
		else if (selectUrls.containsKey(tableKey)) {
			connector.setValue("OTHER:SELECTURL", selectUrls.get(tableKey).toString());
		}

		String deleteUrl = tableInfo.getAttribute("OTHER:DELETEURL");
		if (!ConfigUtils.isEmpty(deleteUrl)) {
			connector.setValue("OTHER:DELETEURL", deleteUrl);
		}
		else {
			connector.setValue("OTHER:DELETEURL", deleteUrls.get(tableKey));
		}

		String insertUrl = tableInfo.getAttribute("OTHER:INSERTURL");
		if (!ConfigUtils.isEmpty(insertUrl)) {
			connector.setValue("OTHER:INSERTURL", insertUrl);
		}
		else {
			connector.setValue("OTHER:INSERTURL", insertUrls.get(tableKey));
		}
		
		String updateUrl = tableInfo.getAttribute("OTHER:UPDATEURL");
		if (!ConfigUtils.isEmpty(updateUrl)) {
			connector.setValue("OTHER:UPDATEURL", updateUrl);
		}
		else {
			connector.setValue("OTHER:UPDATEURL", updateUrls.get(tableKey));
		}

		String insertRequiredValue = tableInfo.getAttribute("OTHER:INSERTREQUIRED");
		if (!ConfigUtils.isEmpty(insertRequiredValue)) {
			connector.setValue("OTHER:INSERTREQUIRED", insertRequiredValue);
		}
		else {
			connector.setValue("OTHER:INSERTREQUIRED", insertRequired.get(tableKey));
		}

		String subRepeatValue = tableInfo.getAttribute("OTHER:SUBREPEAT");
		if (!ConfigUtils.isEmpty(subRepeatValue)) {
			connector.setValue("OTHER:SUBREPEAT", subRepeatValue);
		}
		else {
			connector.setValue("OTHER:SUBREPEAT", subRepeat.get(tableKey));
		}

		String description = tableInfo.getAttribute("Description");
		if (!ConfigUtils.isEmpty(description)) {
			connector.setValue("Description", description + buildDescription(insertUrls.get(tableKey), updateUrls.get(tableKey), deleteUrls.get(tableKey), tableKey));
		}
		else {
			connector.setValue("Description", tableKey + " is an auto-generated table." + buildDescription(insertUrls.get(tableKey), updateUrls.get(tableKey), deleteUrls.get(tableKey), tableKey));
		}

		boolean filterable = ConfigUtils.toBoolean(tableInfo.getAttribute("OTHER:FILTERABLE"), true);
		connector.setValue("OTHER:FILTERABLE", filterable + "");

		boolean isStandardTable = ConfigUtils.toBoolean(tableInfo.getAttribute("IsStandardTable"), true);
		connector.setValue("IsStandardTable", isStandardTable + "");

	}

	/**
	 * None of the URLs gives " The supported operations are Querying data from this table.";
	 * insert and update give " The supported operations are Insert, Update, and Querying data from
	 * this table."
	 */
	private String buildDescription(String insertUrl, String updateUrl, String deleteUrl, String resourceName) {
		StringBuilder sb = new StringBuilder(" The supported operations are");
		if (!ConfigUtils.isEmpty(insertUrl)) {
			sb.append(" Insert,");
		}
		if (!ConfigUtils.isEmpty(updateUrl)) {
			sb.append(" Update,");
		}

		if (!ConfigUtils.isEmpty(deleteUrl)) {
			sb.append(" Delete,");
		}
		if (sb.length() > 29) { // 29 is length of " The supported operations are"
			sb.append(" and");
		}

		sb.append(" Querying data from this table.");

		return sb.toString();
	}

	/**
	 * Joins the aliased names of required parameters with ';' and no trailing separator, keeping
	 * the first of each name: required sku, id, sku with alias id to customerId give
	 * "sku;customerId".
	 */
	private String joinParamNames(Vector<ParameterDefinition> paramList, Hashtable<String, String> paramAliases) {
		// remove duplicates
		Hashtable<String, String> names = new Hashtable<>();

		StringBuilder sb = new StringBuilder();
		for (ParameterDefinition parameter : paramList) {
			if (parameter.isRequired()) {
				String name = paramAliases.containsKey(parameter.getName()) ? paramAliases.get(parameter.getName()) : parameter.getName();

				// A repeated name is left out together with its separator.
				if (!names.containsKey(name)) {
					names.put(name, "");
					if (sb.length() > 0) {
						sb.append(";");
					}
					sb.append(name);
				}
			}
		}

		return sb.toString();
	}

	@Override
	public String loadQuery() {
		return null;
	}
}
