/*
 * Builds the column metadata for a REST service's tables from a schema definition fetched with a
 * bearer token, and writes one connector row per column. Tables and their operations are visited
 * in sorted order. Each readable operation's result schema is expanded into ColumnDefinition
 * objects, which are queued in pendingColumns and flushed by writeColumns through
 * connector.setValue and addRow. The fields addedColumns, selectParams, updateParams,
 * attributeAliases and tableInfo carry state between the passes and the writer. For the products
 * and customers tables, custom attribute rows are then fetched page by page and written directly.
 */
package RalleTro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Builds column metadata rows for every table in the loaded schema. execute() must run the passes in
 * order: readableTags, then key params, then aliases, then columns, because each later pass
 * reads what the earlier ones filled.
 */
public class CatalogMetadataSource extends RestQueryTask implements ActionInterface
{
	/**
	 * Holds the tags of GET operations as keys, with unused empty values. collectReadableTags
	 * fills it, and every later pass ignores any tag that is not in it.
	 */
	private Hashtable<String, String> readableTags = new Hashtable<String, String>();
	/**
	 * Holds the lower-cased names of columns already queued or written for the current table. It
	 * is reset for each table and for each readable tag. addFieldColumns, writeExtraKeyColumns and
	 * addCustomAttributeColumn consult it to avoid writing a name twice.
	 */
	private Hashtable<String, String> addedColumns = new Hashtable<String, String>();
	/**
	 * Maps a resolved table name to its GET parameters whose names end in id, sku or code.
	 * writeColumns reads it for OTHER:SELECTPARAM, and writeExtraKeyColumns removes names from it
	 * once they are written.
	 */
	private Hashtable<String, ArrayList<String>> selectParams = new Hashtable<String, ArrayList<String>>();
	/**
	 * The same mapping for PUT operations; it feeds OTHER:UPDATEPARAM.
	 */
	private Hashtable<String, ArrayList<String>> updateParams = new Hashtable<String, ArrayList<String>>();;
	/**
	 * Definitions waiting for writeColumns, which sorts them, writes them and then replaces the
	 * queue with an empty one.
	 */
	private Vector<ColumnDefinition> pendingColumns = new Vector<ColumnDefinition>();
	/**
	 * Every definition queued so far, across all tables. addColumn skips a definition that is
	 * already in it (by ColumnDefinition.equals), so a definition is written only once.
	 */
	private Vector<ColumnDefinition> allColumns = new Vector<ColumnDefinition>(); 
	/**
	 * Lower-cased column names that never become columns; initExcludedColumns fills it.
	 */
	private Hashtable excludedColumns = new Hashtable();
	/**
	 * Maps a lower-case table name to the name of an extra generated column. It must be set before
	 * addFieldColumns runs, because that method reads it for every schema it expands.
	 */
	private HashMap<String, String> autoGenColumns;
	
	// Maps a schema alias to the name of the table that references it.
	private HashMap<String, String> attributeAliases = new HashMap<String, String>();
	
	/**
	 * Replaced in execute by the loaded definition before any pass reads it.
	 */
	private SchemaRegistry schema = new SchemaRegistry();
	/**
	 * This flag and the next one make each custom attribute fetch run at most once per execute,
	 * even when several operations resolve to the same table.
	 */
	private boolean productAttributesLoaded = false;
	private boolean customerAttributesLoaded = false;
	/**
	 * Page size for the attribute fetches in row-scan mode; it stays 100 unless custom attributes
	 * are included and RowScanDepth is set.
	 */
	private int rowScanDepth = 100;
	private boolean rowScanEnabled = false;
	private boolean includeCustomAttributes = true;
	/**
	 * Maps an attribute code to a sample value. It is filled only in row-scan mode for tables
	 * other than products, and is read after the customers fetch.
	 */
	private CustomAttributeStore customAttributeStore = new CustomAttributeStore(); 
	/**
	 * Any column with one of these names is marked read-only in addColumn.
	 */
	private static final String[] SYSTEM_COLUMNS = {"createdat", "updatedat", "itemcreatedat", "searchcriteria", "totalcount"};

	@Override
	public void execute(ActionContext actionContext) throws ConnectorException 
	{
		init(actionContext);
		// The exclusion list is filled before any pass compares column names against it.
		initExcludedColumns();
		// For an excluded table nothing is loaded and no row is written.
		if (!isExcludedEntity(tableName)) 
		{
			// The stored token is sent as a bearer authorization header on the schema request.
			request.set("authorization", "Bearer " + request.getValue("token"));
			try 
			{
				schema = swaggerParser.loadDefinition(request, this.schemaUrl, this.connection.getConfig());
			} catch (RequestException ex) {
				ex.setRetryable(false);			//set retryable to false.
				throw ex;
			}
			
			// When IncludeCustomAttributes is unset, custom attribute columns are included.
			includeCustomAttributes = ConfigUtils.toBoolean(this.connection.get("IncludeCustomAttributes"), true);

			if (includeCustomAttributes)
			{
				rowScanDepth = ConfigUtils.toInt(this.connection.get("RowScanDepth"), 100);
				rowScanEnabled = ConfigUtils.equalsIgnoreCase(this.connection.get("TypeDetectionScheme"), "RowScan");
				// For example, with TypeDetectionScheme RowScan, RowScanDepth 200 and no pagesize
				// (so 100), 200 > 100 and the call fails. A depth of 50 passes the check.
				if (rowScanEnabled && rowScanDepth > ConfigUtils.toInt(this.connection.get("pagesize"), 100))
				{
					throw ErrorFactory.create(327683, ErrorSource.DATA_SOURCE, "RowScanDepth can not exceed page size property! " + "Either increase the page size (using PageSize property) or decrease RowScanDepth property.");
				}
			}
			Hashtable tables = schema.getTableMap();
			// A Hashtable enumerates its keys in no set order, so the tables are copied into a
			// TreeMap to give every pass the same name-ordered walk.
			SortedMap sortedTables = new TreeMap();
			Enumeration keys = tables.keys();
			while (keys.hasMoreElements()) 
			{
				String tabName = (String)keys.nextElement();
				sortedTables.put(tabName, (TableDefinition)tables.get(tabName));
			}
			// This must come before addTableColumns, because addFieldColumns reads autoGenColumns
			// for each alias.
			autoGenColumns = createInventoryAliases();
			// Receives the unsorted map, since it only builds a set and the order does not matter.
			collectReadableTags(tables);
			collectKeyParams(sortedTables);
			// Returns the filled map, which replaces the field. addFieldColumns later uses it to
			// map a schema reference to the table that first reached that schema.
			attributeAliases = collectTableAliases(sortedTables, new HashMap<String, String>());
			addTableColumns(sortedTables);
		}
	}
	
	/**
	 * For each table and each operation, expands the result schema of every readable tag into
	 * queued columns, and flushes the queue at the end of each operation. It then appends custom
	 * attribute columns the first time products or customers is reached.
	 */
	private void addTableColumns(SortedMap<String, TableDefinition> sortedTables) throws ConnectorException 
	{
		for (String tableName : sortedTables.keySet()) 
		{
			// Resetting per table means duplicate checks only compare columns within one table.
			addedColumns = new Hashtable <String, String>();
			//get table operations
			Hashtable tableMap = sortedTables.get(tableName).getOperations();

			// The TreeMap orders operations by HttpMethod's natural ordering, so the columns come
			// out in the same sequence on every run.
			SortedMap sortedOperations = new TreeMap();
			Enumeration keyOperations = tableMap.keys();
			while (keyOperations.hasMoreElements()) 
			{
				HttpMethod http = (HttpMethod)keyOperations.nextElement();
				sortedOperations.put(http, (OperationDefinition)tableMap.get(http));
			}
			//go through all the operations sorted by type.

			for (HttpMethod httpOperation : (Set<HttpMethod>)sortedOperations.keySet()) 
			{
				OperationDefinition tableOperation = (OperationDefinition)sortedOperations.get(httpOperation);
				Vector tags = tableOperation.getTags();	//Returns the tags of 'tableOperation'
				// After the loop this holds the name resolved from the last tag. It stays empty
				// when the operation has no tags.
				String nameResolved = "";
				for (String tag : (Vector<String>)tags) //each tag
				{
					// The resolved name is the table the columns are written under, so one schema
					// table can feed several output tables.
					nameResolved = resolveTableName(tag, tableName, httpOperation);
					if (!isExcludedEntity(nameResolved)) //if table is not in excluded tables
					{
						//readableTags: tags of the get operations of the tables.
						if (this.readableTags.containsKey(tag))
						{
							// pendingColumns: column definitions still to be written. Those of an
							// earlier tag of this operation are written first, as they are already in
							// allColumns and would not be queued again.
							this.writeColumns();
							//addedColumns: table of string of columns in this step.
							this.addedColumns = new Hashtable <String, String> ();
							// A fresh processedAliases per tag lets an alias expanded under an
							// earlier tag be expanded again for this one.
							this.addFieldColumns(schema.findResultSchema(tableOperation), 
							"", "", "", nameResolved, new Hashtable());
						}
					}
				}
				// When the last tag resolved to "shouldSkipTable", nothing is flushed here and no
				// attributes are fetched. The queued columns wait for the next writeColumns call.
				if(!ConfigUtils.equalsIgnoreCase(nameResolved, "shouldSkipTable"))
				{
					this.writeColumns();
					if(includeCustomAttributes)
					{
							// fetch attributes once per table
						if (!productAttributesLoaded && ConfigUtils.equalsIgnoreCase(nameResolved, "products")) 
						{
							// Requests the first page of product attributes. The page size is
							// rowScanDepth in row-scan mode and 100 otherwise, so a depth of 50
							// gives pageSize=50.
							String url = baseUrl + "/rest/V1/products/attributes?searchCriteria[currentPage]=1&searchCriteria[pageSize]=" + (rowScanEnabled ? rowScanDepth : 100);
							fetchCustomAttributePage(nameResolved, url);
							productAttributesLoaded = true;
						}
						if (!customerAttributesLoaded && ConfigUtils.equalsIgnoreCase(nameResolved, "customers")) 
						{
							// The customers search is scoped by storeCode in the path.
							String url = baseUrl + "/rest/" + this.storeCode + "/V1/customers/search?searchCriteria[currentPage]=1&searchCriteria[pageSize]=" + (rowScanEnabled ? rowScanDepth : 100);
							fetchCustomAttributePage(nameResolved, url);
							// In row-scan mode the fetch only fills customAttributeStore. This
							// loop then writes a column for each stored attribute, typed by its
							// getType().
							Enumeration e = this.customAttributeStore.getAll().keys();
							while (e.hasMoreElements()) 
							{
								CustomAttribute attr = this.customAttributeStore.getAll().get((String)e.nextElement());
								addCustomAttributeColumn(nameResolved, attr.getCode(), attr.getType());
							}
							customerAttributesLoaded = true;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Walks the same tables, operations and readable tags as addTableColumns, but only records
	 * which table reaches each schema alias. Tables are visited in name order and mapFieldAliases
	 * skips aliases already recorded, so the alphabetically first table keeps a shared alias.
	 */
	private HashMap<String, String> collectTableAliases(SortedMap<String, TableDefinition> sortedTables, HashMap<String, String> attributeAliases) throws ConnectorException 
	{
		for (String tableName : sortedTables.keySet()) 
		{
			// Clearing addedColumns means mapFieldAliases's duplicate check sees no columns for
			// this table.
			addedColumns = new Hashtable();
			Hashtable tableMap = sortedTables.get(tableName).getOperations();
			SortedMap sortedOperations = new TreeMap();
			Enumeration keyOperations = tableMap.keys();
			while (keyOperations.hasMoreElements()) {
				HttpMethod http = (HttpMethod)keyOperations.nextElement();
				sortedOperations.put(http, (OperationDefinition)tableMap.get(http));
			}
			for (HttpMethod httpOperation : (Set<HttpMethod>)sortedOperations.keySet()) 
			{
				OperationDefinition tableOperation = (OperationDefinition)sortedOperations.get(httpOperation);
				Vector tags = tableOperation.getTags();
				String nameResolved = "";
				for (String tag : (Vector<String>)tags) 
				{
					nameResolved = resolveTableName(tag, tableName, httpOperation);
					if (!isExcludedEntity(nameResolved)) 
					{
						if (this.readableTags.containsKey(tag)) 
						{
							this.mapFieldAliases(schema.findResultSchema(tableOperation), "", "", "", nameResolved, attributeAliases);
						}
					}
				}
			}
		}
		return attributeAliases;
	}
	
	private void collectKeyParams(SortedMap<String, TableDefinition> sortedTables) throws ConnectorException 
	{
		// Copies the table names into an array and orders them with ConfigUtils.sorted; that order
		// decides which table writes its key lists first.
		String tableNameArray[] = new String[sortedTables.size()];
		Iterator it = sortedTables.keySet().iterator();
		for (int tableKey = 0; it.hasNext(); tableKey++) 
		{
			tableNameArray[tableKey] = (String)it.next();
		}
		//sort table names
		tableNameArray = ConfigUtils.sorted(tableNameArray);
		for (String tableName : tableNameArray) 
		{
			Hashtable tableMap = sortedTables.get(tableName).getOperations();
			SortedMap sortedOperations = new TreeMap();
			Enumeration keyOperations = tableMap.keys();
			while (keyOperations.hasMoreElements()) 
			{
				HttpMethod http = (HttpMethod)keyOperations.nextElement();
				sortedOperations.put(http, (OperationDefinition)tableMap.get(http));
			}
			for (HttpMethod httpOperation : (Set<HttpMethod>)sortedOperations.keySet()) 
			{
				OperationDefinition tableOperation = (OperationDefinition)sortedOperations.get(httpOperation);
				Vector tags = tableOperation.getTags();
				// The loop variable holds the tag for the lookups below, until the parameter loop
				// reuses it for parameter names.
				for (String paramName : (Vector<String>)tags) 
				{
					// A fresh pool for each tag of each operation, so each table gets its own list
					// with each key once, and a later operation on the same table replaces the
					// earlier entry rather than adding to it.
					ArrayList selectParamPool = new ArrayList();
					ArrayList updateParamPool = new ArrayList();
					String nameResolved = resolveTableName(paramName, tableName, httpOperation);
					if (!isExcludedEntity(nameResolved)) 
					{
						if (this.readableTags.containsKey(paramName)) 
						{
							Vector params = tableOperation.getParameters(); //get parameter definitions
							Iterator keyValuesParams = params.iterator(); 
							while (keyValuesParams.hasNext())
							{
								ParameterDefinition paramDef = (ParameterDefinition)keyValuesParams.next();
								if ((paramDef instanceof NamedParameter)) 
								{
									// Reassigning the loop variable does not change which tag the
									// for-each visits next.
									paramName = ((NamedParameter)paramDef).getName();
									// The suffix test ignores case: "orderId", "sku" and
									// "storeCode" match, while "idType" does not.
									if ((paramName.toLowerCase().endsWith("id")) || (paramName.toLowerCase().endsWith("sku")) || (paramName.toLowerCase().endsWith("code"))) 
									{
										// GET parameters go to the select pool and PUT parameters
										// to the update pool; any other verb adds nothing.
										if ((ConfigUtils.equalsIgnoreCase(tableOperation.getVerb(), "get"))) 
										{
											selectParamPool.add(paramName);
										} else 
										{
											if ((ConfigUtils.equalsIgnoreCase(tableOperation.getVerb(), "put")))
												updateParamPool.add(paramName);
										}
									}
								}
							}
							// Only non-empty pools are stored, so an operation with no key
							// parameters leaves an earlier table entry in place.
							if (selectParamPool.size() > 0) 
							{
								this.selectParams.put(nameResolved, selectParamPool);
							}
							//if it is an update operation put the updateparams in the updateparam pool.
							if (updateParamPool.size() > 0) 
							{
								this.updateParams.put(nameResolved, updateParamPool);
							}
						}
					}
				}
			}
		}
	}

	private void addFieldColumns(String alias, String parentNameResolved, String prefix, String aggregateName, String tableName, Hashtable processedAliases) throws ConnectorException 
	{
		if ((!ConfigUtils.isBlank(alias)) && (!processedAliases.containsKey(alias))) 
		{
			// Skips the stock item schema only when both conditions hold, that is, for the
			// products table; other tables still expand it.
			if ((!ConfigUtils.equalsIgnoreCase(alias, "catalog-inventory-data-stock-item-interface")) || (!ConfigUtils.equalsIgnoreCase(tableName, "products"))) 
			{
				boolean filterable = ConfigUtils.isBlank(aggregateName) ? true : false;
				// The alias is marked before any recursion, so a schema that leads back to itself
				// stops here.
				processedAliases.put(alias, "");
				//get table schema from registry
				TableSchema table = (TableSchema)schema.getTables().get(alias);
				boolean required = false;
				Hashtable columnList = table.getProperties();		//get columns of the table
				Vector requiredNames = table.getRequired();			//get required names in the schema
				if (columnList != null) 
				{
					Enumeration columnKeyList = columnList.keys();
					while (columnKeyList.hasMoreElements()) 
					{
						String columnKey = (String)columnKeyList.nextElement(); //looping through each column
						// The column name is the aggregate name plus the sanitized key, passed
						// through resolveColumnName and sanitized again.
						String nestedName = ConfigUtils.sanitize(resolveColumnName(
								aggregateName + ConfigUtils.sanitize(columnKey)));
						// excludedColumns holds lower-case names, so the lookup lower-cases too.
						if (!this.excludedColumns.containsKey(nestedName.toLowerCase())) 
						{
							SchemaField columnDefinition = (SchemaField)columnList.get(columnKey);
							
							// Search-result wrappers never mark columns required this way. Otherwise
							// the flag is true only for columns listed among the schema's required names.
							required = ConfigUtils.contains(alias, "search-result", true) ? 
									false : requiredNames != null ? requiredNames.contains(columnKey) : false;
							
							if ((columnDefinition instanceof ObjectField)) //if object
							{
								ObjectField objectDefinition = (ObjectField)columnDefinition;
								String childTableName = "";
								SchemaField objectDefinitionField = objectDefinition.getItems();
								
								// When the object's items are a reference, the referenced alias is
								// mapped through attributeAliases to the table that owns it, and
								// that table becomes the child table.
								if ((objectDefinitionField instanceof ValueField)) 
								{
									String lookupId = ((ValueField)objectDefinitionField).getRefKey();
									if (this.attributeAliases.containsKey(lookupId))
									{
										childTableName = this.attributeAliases.get(lookupId);
									}
								}
								if (!this.addedColumns.containsKey(nestedName))
								{
									//columnKey is table column name
									String columnNameResolved = "";
									if (!ConfigUtils.isBlank(aggregateName))
									{
										// Drops the last character of the prefix and joins with
										// "/". For example, prefix "address." and key "city" give
										// "address/city". A blank prefix with a non-blank
										// aggregateName would make substring throw.
										columnNameResolved = prefix.substring(0, prefix.length() - 1) + "/" + columnKey;
									} else 
									{
										columnNameResolved = columnKey;
									}
									// items is stored as a child table reference.
									if(ConfigUtils.equalsIgnoreCase(columnNameResolved, "items"))
									{
										// Inside a search-result wrapper, items is flattened into
										// this table rather than written as a column.
										if (alias.contains("-search-result"))
										{
											if (objectDefinitionField instanceof ValueField)
												this.addFieldColumns(
														((ValueField)objectDefinitionField).getRefKey(), "", "", "", tableName, processedAliases);
										}
										else
											this.addColumn(
													nestedName, 
													objectDefinition.getType(), 
													objectDefinition.getDescription(), 
													Boolean.valueOf(false), 
													Boolean.valueOf(false), 
													Boolean.valueOf(false), 
													prefix + columnKey, 
													parentNameResolved + columnKey, 
													tableName, 
													columnNameResolved, 
													Boolean.valueOf(false), 
													Boolean.valueOf(true), 
													childTableName, 
													required);								
									}
									else if (!ConfigUtils.equalsIgnoreCase(columnNameResolved, "custom_attributes") &&
											!ConfigUtils.equalsIgnoreCase(columnNameResolved, "children_data"))
									{
										// Object fields other than custom_attributes and
										// children_data become child-table columns; custom
										// attributes are written by a separate path.
										this.addColumn(
												nestedName, 
												objectDefinition.getType(), 
												objectDefinition.getDescription(), 
												Boolean.valueOf(false), 
												Boolean.valueOf(false), 
												Boolean.valueOf(false), 
												prefix + columnKey, 
												parentNameResolved + columnKey, 
												tableName, 
												columnNameResolved, 
												Boolean.valueOf(false), 
												Boolean.valueOf(true), 
												childTableName, 
												required);
									}
								}
								
							} else if ((columnDefinition instanceof ValueField)) 
							{
								// A reference field is written as a string column that is not a
								// child table.
								if (!this.addedColumns.containsKey(nestedName)) 
								{
									String columnNameResolved = "";
									if (!ConfigUtils.isBlank(aggregateName)) 
									{
										columnNameResolved = prefix.substring(0, prefix.length() - 1) + "/" + columnKey;
									} else 
									{
										columnNameResolved = columnKey;
									}
									if(!ConfigUtils.equalsIgnoreCase(columnNameResolved, "custom_attributes"))	
										this.addColumn(
											nestedName, 
											"string", 
											columnDefinition.getDescription(), 
											Boolean.valueOf(false), 
											Boolean.valueOf(false), 
											Boolean.valueOf(false),
											prefix + columnKey, 
											parentNameResolved + columnKey, 
											tableName, 
											columnNameResolved, 
											Boolean.valueOf(false), 
											Boolean.valueOf(false), 
											"", 
											required);
								}
							}		
							else if (!this.addedColumns.containsKey(nestedName)) 
							{		
								// Unlike object columns, the xpath of a scalar column gets a "/"
								// between parent and key, and its aggregate name stays blank.
								this.addColumn(
										nestedName, 
										columnDefinition.getType(), 
										columnDefinition.getDescription(), 
										Boolean.valueOf(false), 
										Boolean.valueOf(false), 
										Boolean.valueOf(false), 
										prefix + columnKey, 
										parentNameResolved + "/" + columnKey, 
										tableName, 
										"", 
										Boolean.valueOf(filterable), 
										Boolean.valueOf(false), 
										"", 
										required);
							}
						}
					}
				}
				// For inventory this adds "ProductSku" as a mirror path-parameter column, with
				// internal name prefix + "productsku" and xpath parentNameResolved +
				// "/productsku". With blank prefix and parent these are "productsku" and
				// "/productsku".
				if (this.autoGenColumns.containsKey(tableName.toLowerCase())) 
				{
					String newColumn = this.autoGenColumns.get(tableName.toLowerCase());
					this.addColumn(newColumn, 
							"string", 
							"This is an auto generated column.", 
							Boolean.valueOf(true), 
							Boolean.valueOf(false), 
							Boolean.valueOf(true), 
							prefix + newColumn.toLowerCase(), 
							parentNameResolved + "/" + newColumn.toLowerCase(), 
							tableName, 
							"", 
							Boolean.valueOf(filterable), 
							Boolean.valueOf(false), 
							"", 
							false);
				}
			}
		}
	}

	/**
	 * Follows the same walk as addFieldColumns, including recursion into the items of
	 * search-result wrappers, but builds no columns. It only records each alias reached against
	 * the current table.
	 */
	private void mapFieldAliases(String alias, String parentNameResolved, String prefix, String aggregateName, String tableName, HashMap<String, String> handledAliases) 
	{
		if ((!ConfigUtils.isBlank(alias)) && (!handledAliases.containsKey(alias))) 
		{
			if ((!ConfigUtils.equalsIgnoreCase(alias, "catalog-inventory-data-stock-item-interface")) || (!ConfigUtils.equalsIgnoreCase(tableName, "products"))) 
			{
				// Recording the alias before recursing stops cycles and makes later tables skip
				// it.
				handledAliases.put(alias, tableName);
				TableSchema table = (TableSchema)schema.getTables().get(alias);
				Hashtable columnList = table.getProperties();
				if (columnList != null) 
				{
					Enumeration columnKeyList = columnList.keys();
					while (columnKeyList.hasMoreElements())
					{
						String columnKey = (String)columnKeyList.nextElement();
						String nestedName = ConfigUtils.sanitize(resolveColumnName(
								aggregateName + ConfigUtils.sanitize(columnKey)));
						if (!this.excludedColumns.containsKey(nestedName.toLowerCase())) 
						{
							SchemaField columnDefinition = (SchemaField)columnList.get(columnKey);
							if ((columnDefinition instanceof ObjectField)) 
							{
								ObjectField objectDefinition = (ObjectField)columnDefinition;

								SchemaField objectDefinitionField = objectDefinition.getItems();
								if (!this.addedColumns.containsKey(nestedName)) 
								{
									String columnNameResolved = "";
									if (!ConfigUtils.isBlank(aggregateName)) 
									{
										columnNameResolved = prefix.substring(0, prefix.length() - 1) + "/" + columnKey;
									} else
									{
										columnNameResolved = columnKey;
									}
									if (ConfigUtils.equalsIgnoreCase(columnNameResolved, "items")) 
									{
										if (alias.contains("-search-result"))
										{
											if ((objectDefinitionField instanceof ValueField)) 
											{
												this.mapFieldAliases(((ValueField)objectDefinitionField).getRefKey(), "", "", "", tableName, handledAliases);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a ColumnDefinition from the schema values and the table's configuration, and queues
	 * it unless an equal one was queued before.
	 */
	private void addColumn(String nestedName, String type, String description, Boolean autoColumn, Boolean pseudoColumn, Boolean pathParameter, String internalName, String path, String tableName, String aggregate, Boolean filterable, Boolean childTable, String childTableName, boolean required) throws ConnectorException 
	{
		// Reloaded for every column. writeExtraKeyColumns also reads tableInfo, so it sees the
		// configuration of the most recently added column.
		this.tableInfo = ConfigParser.loadTableConfig(connector, tableName, true);
		this.addedColumns.put(nestedName.toLowerCase(), "");
		ColumnDefinition columnDefinition = new ColumnDefinition();
		if (ConfigUtils.isBlank(description)) // generate column description
		{
			description = "This is an auto-generated column";
		}
		columnDefinition.name = nestedName;
		columnDefinition.tableName = tableName;
		// These timestamp columns are typed datetime and written as not nullable, whatever type
		// the schema gives.
		if ((nestedName.toLowerCase().equals("createdat")) || (nestedName.toLowerCase().equals("updatedat")) || 
		      (nestedName.toLowerCase().equals("itemcreatedat"))) 
		{
			columnDefinition.nullable = "false";
			type = "datetime";
		}
		// Schema "number" is stored as "double".
		if (ConfigUtils.equalsIgnoreCase(type, "number"))
		{
			type = "double";
		}
		columnDefinition.dataType = type;
		columnDefinition.description = description;
		columnDefinition.pseudoColumn = pseudoColumn.booleanValue();
		columnDefinition.mirror = autoColumn.booleanValue();
		columnDefinition.pathParameter = pathParameter.booleanValue();
		// Boolean columns are never filterable, whatever the caller passes.
		if (ConfigUtils.equalsIgnoreCase(type, "boolean"))
		{
			columnDefinition.filterable = false;
		} else
		{
			columnDefinition.filterable = filterable.booleanValue();
		}
		// For example, internal name "street" becomes "billing_address_street" in
		// BillingAddresses.
		if (ConfigUtils.equalsIgnoreCase(tableName, "BillingAddresses"))
		{
			internalName = "billing_address_" + internalName;
		}
		columnDefinition.internalName = internalName;
		columnDefinition.xpath = path;
		columnDefinition.aggregateName = aggregate;
		
		// A column is read-only when the table's type is VIEW, or when its name is a system column
		// such as "totalcount".
		columnDefinition.readOnly = ((ConfigUtils.equalsIgnoreCase(this.tableInfo.getType(), "VIEW")) || 
			ConfigUtils.containsIgnoreCase(SYSTEM_COLUMNS, nestedName, true));
		// Read-only columns keep their default insertable, updateable and required values.
		if (!columnDefinition.readOnly) 
		{
			if (ConfigUtils.toBoolean(this.tableInfo.getAttribute("IsUpdateable"), false)) 
			{
				columnDefinition.updateable = true;
			}
			if (ConfigUtils.toBoolean(this.tableInfo.getAttribute("IsInsertable"), false)) 
			{
				// Required takes the value callers pass for a column the schema lists as
				// required.
				columnDefinition.required = required;
				columnDefinition.insertable = true;
			}
		}
		
		// A filterable UpdatedAt column of a table in entityNames is marked as the time check
		// column.
		if ((ConfigUtils.containsItem(RestQueryTask.entityNames, tableName)) && (ConfigUtils.equalsIgnoreCase(nestedName, "UpdatedAt")) && (filterable.booleanValue())) 
		{
			columnDefinition.timeCheckColumn = true;
			SearchUrl searchLink = SearchUrl.parse(this.tableInfo.getAttribute("OTHER:SELECTURL"));
			String[] searchPaths = searchLink.getPaths();
			// only the first path is checked for a sort order
			if (searchPaths.length > 0 && ConfigUtils.containsItem((List)searchLink.getQueryValues(searchPaths[0]), "searchCriteria[sortOrders][0][field]"))
			{
				columnDefinition.canOrderTimeCheck = true;
			}
		}
		if (childTable.booleanValue()) 
		{
			// A child-table column with no resolved owner gets "NOTEXPOSED".
			columnDefinition.childTable = (ConfigUtils.isBlank(childTableName) ? "NOTEXPOSED" : childTableName);
		}

		if (!this.allColumns.contains(columnDefinition)) 
		{
			this.pendingColumns.add(columnDefinition);
			this.allColumns.add(columnDefinition);
		}
	}
	
	/**
	 * Writes every queued definition as one connector row, in ColumnOrderComparator order, and
	 * sets key, select and update parameter values on key columns. After the first row of a table
	 * that still has select parameters, the extra key columns are written once per call.
	 */
	private void writeColumns() throws ConnectorException 
	{
		Collections.sort(this.pendingColumns, new ColumnOrderComparator());
		boolean selectPathParam = true;
		for (ColumnDefinition cDefn : this.pendingColumns) 
		{
			String tableName = cDefn.tableName;
			String columnName = ConfigUtils.sanitize(cDefn.name);
			connector.setValue("ColumnName", columnName);
			connector.setValue("TableName", tableName);
			connector.setValue("DataTypeName", cDefn.dataType);
			connector.setValue("Description", cDefn.description);
			connector.setValue("IsPseudoColumn", ConfigUtils.boolToString(cDefn.pseudoColumn));
			connector.setValue("IsReadOnly", ConfigUtils.boolToString(cDefn.readOnly));
			connector.setValue("other:IsTimeCheckColumn", ConfigUtils.boolToString(cDefn.timeCheckColumn));
			connector.setValue("IsStandardColumn", "false");
			connector.setValue("other:CanOrderTimeCheckColumn", ConfigUtils.boolToString(cDefn.canOrderTimeCheck));
			// OTHER:MIRROR is set only for mirror columns; otherwise it is not set here.
			if (cDefn.mirror) {
				connector.setValue("other:mirror", "true");
			}
			connector.setValue("OTHER:PATHPARAMETER", ConfigUtils.boolToString(cDefn.pathParameter));
			connector.setValue("OTHER:FILTERABLE", ConfigUtils.boolToString(cDefn.filterable));
			connector.setValue("OTHER:INTERNALNAME", cDefn.internalName);
			// Child table and aggregate name are written only for aggregate columns.
			if (!ConfigUtils.isBlank(cDefn.aggregateName)) 
			{
				if (!ConfigUtils.isBlank(cDefn.childTable)) 
				{
					connector.setValue("OTHER:CHILDTABLE", cDefn.childTable);
				}
				connector.setValue("OTHER:AGGREGATENAME", cDefn.aggregateName);
			}
			connector.setValue("OTHER:XPATH", cDefn.xpath);
			// Nullable is written only when set; "false" gives false and any other value gives
			// true.
			if (!ConfigUtils.isBlank(cDefn.nullable)) {
				connector.setValue("IsNullable", ConfigUtils.equalsIgnoreCase(cDefn.nullable, "false") ? "false" : "true");
			}
			// The key map holds a comma-separated list of key names per table.
			Hashtable keyMap = getKeyMap();
			String keyNameArray[] = new String[0];
			if (keyMap.containsKey(tableName)) {
				keyNameArray = ConfigUtils.split((String)keyMap.get(tableName), true, ",");
			}
			boolean isAKey = false;
			for (String keyName : keyNameArray) {
				if (ConfigUtils.equalsIgnoreCase(columnName, keyName)) {
					isAKey = true;
				}
			}
			// A column is a key when it is listed in the key map, or when it is Id outside
			// products. For example, orders.Id becomes a key, while products.Id only gets
			// entity_id as its URL parameter name below.
			if (((ConfigUtils.equalsIgnoreCase(cDefn.name, "Id")) && (!cDefn.tableName.toLowerCase().equals("products"))) || (isAKey)) 
			{
				if (this.selectParams.get(tableName) != null) {
					String selectParam = null;
					// With several parameters, the one equal to the column name is chosen, and the
					// value stays null if none matches. With a single parameter, that parameter is
					// used for any key column.
					if (this.selectParams.get(tableName).size() > 1) {
						for (String selectParamKey : this.selectParams.get(tableName)) {
							if (ConfigUtils.equalsIgnoreCase(columnName, selectParamKey)) {
								selectParam = selectParamKey;
							}
						}
					} else {
						selectParam = this.selectParams.get(tableName).get(0);
					}
					connector.setValue("OTHER:SELECTPARAM", selectParam);
				}
				if (this.updateParams.get(tableName) != null) {
					String updateParam = null;
					if (this.updateParams.get(tableName).size() > 1) {
						for (String updateParamKey : this.updateParams.get(tableName)) {
							if (ConfigUtils.equalsIgnoreCase(columnName, updateParamKey)) {
								updateParam = updateParamKey;
							}
						}
					} else {
						updateParam = this.updateParams.get(tableName).get(0);
					}
					connector.setValue("OTHER:UPDATEPARAM", updateParam);
				}
				if ((ConfigUtils.equalsIgnoreCase(cDefn.name, "Id")) &&
					          (ConfigUtils.equalsIgnoreCase(cDefn.tableName, "CatalogCategoryList")))
				{
					connector.setValue("OTHER:URLPARAMNAME", "entity_id");
				}
				connector.setValue("IsKey", "true");
			} else if ((ConfigUtils.equalsIgnoreCase(cDefn.name, "Id")) && (cDefn.tableName.toLowerCase().equals("products"))) {
				connector.setValue("OTHER:URLPARAMNAME", "entity_id");
			}
			// For customers, Id always gets customerId as its update parameter, replacing any
			// value set above.
			if (ConfigUtils.equalsIgnoreCase(tableName, "customers")) {
				if (ConfigUtils.equalsIgnoreCase(cDefn.name, "Id")) {
					connector.setValue("OTHER:UPDATEPARAM", "customerId");
				}
			}
			connector.setValue("IsRequired", ConfigUtils.boolToString(cDefn.required));
			connector.setValue("IsInsertable", ConfigUtils.boolToString(cDefn.insertable));
			connector.setValue("IsUpdateable", ConfigUtils.boolToString(cDefn.updateable));
			connector.addRow();
			// The flag turns off after the first write, so extra key columns follow only the first
			// qualifying row.
			if ((selectPathParam) && (this.selectParams.get(tableName) != null)) {
				writeExtraKeyColumns(tableName);
				selectPathParam = false;
			}
		}
		this.pendingColumns = new Vector();
	}

	/**
	 * For tables other than products, inventory, customers, taxrate and taxrule, writes a string
	 * path-parameter column for each select parameter that is not already a column. Written names
	 * are removed from selectParams, and the table entry is dropped once none remain, so later
	 * flushes do not repeat them.
	 */
	private void writeExtraKeyColumns(String tableName) throws ConnectorException {
		if ((!tableName.equalsIgnoreCase("products")) && (!tableName.equalsIgnoreCase("inventory")) &&
			(!tableName.equalsIgnoreCase("customers")) && (!tableName.equalsIgnoreCase("taxrate")) && 
			(!tableName.equalsIgnoreCase("taxrule")))
	    {
			ArrayList extraKeyList = this.selectParams.get(tableName);
			// The loop runs over a copy because names are removed from the original list.
			ArrayList extraKeyListRemaining = new ArrayList(extraKeyList);
			for (int i = 0; i < extraKeyListRemaining.size(); i++) {
				String selectKey = (String)extraKeyListRemaining.get(i);
				// A parameter such as "orderId" is skipped when "orderid" is already a column of
				// this table.
				if (!this.addedColumns.containsKey(selectKey.toLowerCase()))
				{
					connector.setValue("ColumnName", ConfigUtils.sanitize(selectKey));
					connector.setValue("TableName", tableName);
					connector.setValue("DataTypeName", "string");
					connector.setValue("Description", selectKey);
					connector.setValue("IsPseudoColumn", "false");
					connector.setValue("other:mirror", "true");
					connector.setValue("IsStandardColumn", "false");
					connector.setValue("IsReadOnly", ConfigUtils.boolToString(ConfigUtils.equalsIgnoreCase(this.tableInfo.getType(), "VIEW")));
					
					connector.setValue("OTHER:PATHPARAMETER", "true");
					connector.setValue("OTHER:FILTERABLE", "true");
					// In BillingAddresses the cartId parameter maps to the internal name "id".
					if (ConfigUtils.equalsIgnoreCase(tableName, "BillingAddresses") && selectKey.equalsIgnoreCase("cartId"))
					{
						connector.setValue("OTHER:INTERNALNAME", "id");
					}
					else
						connector.setValue("OTHER:INTERNALNAME", selectKey);
					
					connector.addRow();
					extraKeyList.remove(selectKey);
				}
			}
			if (extraKeyList.size() < 1) {
				this.selectParams.remove(tableName);
			}
		}
	}
	
	/**
	 * Collects the tags of the GET operation of every table that has one. Later passes only follow
	 * tags that are in this set.
	 */
	private void collectReadableTags(Hashtable<String, TableDefinition> tables) 
	{
		Enumeration tableNames = tables.keys();
		while (tableNames.hasMoreElements()) 
		{
			String tableName = (String)tableNames.nextElement();
			TableDefinition tableDef = tables.get(tableName);
			if (tableDef.getOperations().containsKey(HttpMethod.GET)) 
			{
				for (String name : tableDef.getGetOperation().getTags()) 
				{
					this.readableTags.put(name, "");
				}
			}
		}
	}
	
	/**
	 * Pages through a GET attribute listing. Product attributes become typed columns at once.
	 * Other tables either store each attribute's value (row scan) or get a String column per
	 * attribute. Any next page is fetched by calling this method again.
	 */
	private void fetchCustomAttributePage(String table, String url) throws ConnectorException 
	{
		ActionParams actionParams = connector.createParams();
		// Starts from a copy of the current request parameters, then replaces the type, URL and
		// token.
		ConfigUtils.copyParams(request, actionParams, false);
		actionParams.set("requesttype", "GET"); // overwrite request type
		actionParams.set("url", url); // overwrite endpoint url
		actionParams.set("token", this.connection.get("_session"));
		// The table name is matched against "Products" here, while addTableColumns passes
		// "products". Whether the two match depends on ConfigUtils.equalsIgnoreCase.
		actionParams.set("repeatElementXPath", ConfigUtils.equalsIgnoreCase(table, "Products") ? "/json/items" : "/json/items/custom_attributes");
		ActionParams responses[] = null;
		try {
			responses = connector.runQuery(new PagedQueryHandler(), actionParams);
		} catch (RequestException ex) {
			ex.setRetryable(false);			//set retryable to false.
			throw ex;
		}
		for (ActionParams response : responses) {
			String code = response.get("attribute_code");
			if (!ConfigUtils.isBlank(code)) {

				// for products return strategy defined by the metadata, for
				// other tables return strategy defined by the type detection scheme
				if (ConfigUtils.equalsIgnoreCase(table, "Products")) {
					// The backend type is mapped by toDataType, so "varchar" becomes "string".
					String dataType = toDataType(response.get("backend_type"));
					addCustomAttributeColumn(table, code, dataType);
				} else {
					if (this.rowScanEnabled)
						this.customAttributeStore.put(code, response.get("value"));
					else {
						addCustomAttributeColumn(table, code, "String");
					}

				}
			}

			// This check sits inside the response loop. The setting is removed before recursing,
			// so the next iteration does not fetch the same page again. With no responses, no next
			// page is followed. Only the part of the value before the first "|" is used as the
			// URL.
			String nextUrl = ConfigParser.getValue(ConfigParser.getSettings(connector), "nextPageUrl");
			if (!ConfigUtils.isBlank(nextUrl)) {
				nextUrl = ConfigUtils.split(nextUrl, "|")[0];
				if (!ConfigUtils.isBlank(nextUrl)) {
					ConfigParser.getSettings(connector).remove("nextPageUrl");
					fetchCustomAttributePage(table, nextUrl);
				}
			}
		}
	}

	/**
	 * Writes a custom attribute row directly, without the queue, unless the code is already a
	 * column of this table, and then records it in addedColumns.
	 */
	private void addCustomAttributeColumn(String table, String code, String dataType) throws ConnectorException 
	{

		if (!this.addedColumns.containsKey(code.toLowerCase())) {
			connector.setValue("ColumnName", code);
			connector.setValue("TableName", table);
			connector.setValue("DataTypeName", dataType);
			connector.setValue("Description", "Custom Attribute field");
			connector.setValue("IsStandardColumn", "false");
			connector.setValue("OTHER:INTERNALNAME", code);
			connector.setValue("OTHER:FILTERABLE", "true");
			connector.setValue("OTHER:ISCUSTOMATTR", "true");
			connector.setValue("IsRequired", "false");
			// custom attribute fields are writable unless the table is a view
			this.tableInfo = ConfigParser.loadTableConfig(connector, table, true);
			if (!ConfigUtils.equalsIgnoreCase(this.tableInfo.getType(), "VIEW")) {
				connector.setValue("IsInsertable", "true");
				connector.setValue("IsUpdateable", "true");
			}
			connector.addRow();
			this.addedColumns.put(code.toLowerCase(), "");
		}
	}

	/**
	 * Maps "int" to "integer" and "text", "varchar" or "static" to "string". Any other value
	 * passes through unchanged; for example, "decimal" stays "decimal".
	 */
	private String toDataType(String backendType) {
		String dataType = backendType;
		if (ConfigUtils.equalsIgnoreCase(dataType, "int")) {
			dataType = "integer";
		} else if (ConfigUtils.equalsIgnoreCase(dataType, "text") || ConfigUtils.equalsIgnoreCase(dataType, "varchar") || ConfigUtils.equalsIgnoreCase(dataType, "static")) {
			dataType = "string";
		}
		return dataType;
	}

	/**
	 * All names are lower-case, because addFieldColumns and mapFieldAliases compare them against
	 * lower-cased column names.
	 */
	private void initExcludedColumns() {
		this.excludedColumns.put("gwid", "");
		this.excludedColumns.put("gwprice", "");
		this.excludedColumns.put("gwpriceinvoiced", "");
		this.excludedColumns.put("gwpricerefunded", "");
		this.excludedColumns.put("gwbaseprice", "");
		this.excludedColumns.put("gwbasepriceinvoiced", "");
		this.excludedColumns.put("gwbasepricerefunded", "");
		this.excludedColumns.put("gwbasetaxamount", "");
		this.excludedColumns.put("gwbasetaxamountinvoiced", "");
		this.excludedColumns.put("gwbasetaxamountrefunded", "");
		this.excludedColumns.put("gwtaxamount", "");
		this.excludedColumns.put("gwtaxamountinvoiced", "");
		this.excludedColumns.put("gwtaxamountrefunded", "");
		this.excludedColumns.put("qtyreturned", "");
		this.excludedColumns.put("eventid", "");
	}

	@Override
	public String loadQuery()
	{
		return null;
	}

	/**
	 * The key must be lower-case, because addFieldColumns looks it up with
	 * tableName.toLowerCase().
	 */
	private HashMap<String, String> createInventoryAliases()
	{
		HashMap inventoryAliases = new HashMap();
		inventoryAliases .put("inventory", "ProductSku");
		return inventoryAliases;
	}

}
