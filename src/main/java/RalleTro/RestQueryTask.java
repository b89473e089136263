/*
 * Runs connector actions against a REST store API. init copies the connection, query and settings
 * from the action context into a reusable request and works out the base URL, paging, batch size
 * and bulk polling limits. Lookup tables and resolveTableName turn versioned service names into
 * table names, key columns or a skip marker. readRecordsAsJson groups source rows into JSON
 * arrays, buildDeleteUrl forms a bulk delete URL, and pollBulkStatus waits on each queued bulk id
 * and binds the per-operation outcomes to the result set. init must run first, because the other
 * methods read the fields it sets.
 */
package RalleTro;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class RestQueryTask {
    /**
     * Starts at 100 and is replaced in init by the PageSize parameter, which also falls back to
     * 100.
     */
    protected int pageSize = 100;
    /**
     * JSON paths handed to ConfigUtils.setPaths in init; they cover the top-level message and the
     * message and parameters of the first three entries under errors.
     */
    private static final String[] errorPaths = new String[] { "/json/message", "/json/errors/[1]/message", "/json/errors/[1]/parameters",
            "/json/errors/[2]/message", "/json/errors/[2]/parameters", "/json/errors/[3]/message", "/json/errors/[3]/parameters" };
    /**
     * Handed to ConfigUtils.setPaths in init together with errorPaths.
     */
    private static final String[] messagePaths = new String[] { "/json/messages/error" };
    public static final String[] entityNames = new String[] { "Customers", "OrderItems", "Orders", "Products", "QuoteCart",
            "SalesCreditmemo", "SalesInvoice", "SalesShipment" };

    /**
     * The URL set by init(); pollBulkStatus() builds its status URLs from it.
     */
    protected String baseUrl = "";
    protected Vector<String[]> rows = new Vector<String[]>();
    protected SwaggerParser swaggerParser = new SwaggerParser();
    /**
     * Created once and then reused. init keeps an instance that already exists, and pollBulkStatus
     * writes url, requestType and repeatElementXPath into it, so those values stay for any later
     * use of the same object.
     */
    protected ActionParams request = null;
    protected ActionContext connector = null;
    protected QueryNode query = null;
    protected String tableName = "";
    protected Connection connection = null;
    protected SearchCriteriaBuilder statement = null;
    protected String schemaUrl, storeCode = "";
    protected OperationType operation;
    protected TableMetadata metadata;
    protected TableConfig tableInfo;
    protected ResultSetProvider resultSet;
    protected boolean waitForBulkResults;
    /**
     * Outcome rows that collectBulkResults appends for every bulk id. pollBulkStatus binds the
     * whole list to the result set.
     */
    protected Vector<ActionParams> results = new Vector<ActionParams>();
    /**
     * pollBulkStatus empties this list from the front, one bulk id at a time.
     */
    protected ArrayList<String> bulkUuids = new ArrayList<String>();
    /**
     * Only batchSize has an initializer, so pollingInterval stays 0 until init sets it.
     */
    protected int pollingInterval, batchSize = 50;
    /**
     * Measured in the units of TimeSource.ticks(), because pollBulkStatus compares it with a
     * difference of two ticks readings.
     */
    protected long bulkTimeout;

    /**
     * The order matters: the query has to be loaded before storeCode and the URLs are read, and
     * baseUrl is taken only after the context parameters are copied and the connection settings
     * are applied, so it reflects both.
     */
    protected void init(ActionContext context) throws ConnectorException {
        connector = context;
        connection = (Connection) context.getObject("connection");
        query = (QueryNode) connector.getObject("query");
        // Throws ClassCastException if the connection object is not a ResultSetConnection.
        resultSet = ((ResultSetConnection) connection).getResultSetProvider();
        // Bulk polling is off unless the WaitForBulkResults setting says otherwise.
        waitForBulkResults = ConfigUtils.toBoolean(connection.get("WaitForBulkResults"), false);
        // This is only a first value: loadQuery replaces it with the query's table name when a
        // query is present.
        tableName = connector.getValue("tablename");
        if (request == null)
            request = context.createParams();

        ConfigUtils.setPaths(request, errorPaths, messagePaths);
        // Copies the context's parameters into request before the fixed authscheme value and the
        // connection settings are added.
        ConfigUtils.copyParams(context.getParams(), request, false);
        request.set("authscheme", "BASIC");
        ConnectionAuthenticator.applyConnectionSettings(context, request);
        loadQuery();
        storeCode = ConfigUtils.defaultIfEmpty(request.get("storecode"), "default");
        pageSize = ConfigUtils.toInt(request.get("PageSize"), 100);
        request.set("token", connection.get("_session"));
        baseUrl = request.get("url");
        // With the default store code this appends "/rest/default/schema?services=all" to baseUrl.
        schemaUrl = (baseUrl + ConfigUtils.format("/rest/{0}/schema?services={1}", new String[] { this.storeCode, "all" }));
        pollingInterval = ConfigUtils.toInt(connection.get("BulkPollingInterval"), 500);
        // The configured count is multiplied by 60 and then by 10,000,000; the default of 25 gives
        // 15,000,000,000 ticks.
        bulkTimeout = ConfigUtils.parseLong(connection.get("BulkQueryTimeout"), 25L) * 60L * 10000000L;
        // The configured value is capped at 50, so 80 becomes 50 and 20 stays 20.
        batchSize = Math.min(ConfigUtils.toInt(connection.get("BatchSize"), 50), 50);
    }

    /**
     * Does nothing when there is no query or the query is empty. Otherwise it records the
     * operation, takes the table name from the query, and loads the table config, the metadata and
     * the search-criteria builder that later steps read.
     */
    private void loadQuery() throws ConnectorException {
        if (query == null || query.isEmpty())
            return;
        operation = (query.getOperation());
        // Only DELETE, SELECT, INSERT and UPDATE get through; any other operation throws, with the
        // operation's name in the message.
        if (!(operation == OperationType.DELETE || operation == OperationType.SELECT || operation == OperationType.INSERT
                || operation == OperationType.UPDATE))
            throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "{0} statement is not supported.",
                    ConfigParser.operationName(operation));
        tableName = query.getTable().getName();
        tableInfo = ConfigParser.loadTableConfig(connector, tableName, true);
        metadata = ConfigParser.loadMetadata(connector, tableName);
        statement = new SearchCriteriaBuilder(query.getTable(), metadata);
    }

    /**
     * Splits the text on underscores, keeps the first part as it is and passes each later part
     * through ConfigUtils.capitalize. If split returns null, the result is an empty string.
     */
    protected String toCamelCase(String text) {
        StringBuilder result = new StringBuilder();
        String[] arr = ConfigUtils.split(text, "_");
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
                if (i == 0) {
                    result = result.append(arr[i]);
                } else {
                    result = result.append(ConfigUtils.capitalize(arr[i]));
                }
            }
        }
        return result.toString();
    }

    /**
     * A new table is built on every call; it maps capitalized service names, with V1 removed, to
     * the table names that resolveTableName returns.
     */
    protected Hashtable<String, String> getEntityTableMap() {
        Hashtable<String, String> result = new Hashtable<String, String>();
        result.put("CatalogCategoryRepository", "ProductCategories");
        result.put("SalesShipmentComment", "SalesShipmentComments");
        result.put("SalesInvoiceComment", "SalesInvoiceComments");
        result.put("SalesCreditmemoComment", "SalesCreditmemoComments");
        result.put("CustomerCustomer", "Customers");
        result.put("SalesOrderComments", "OrderComments");
        result.put("SalesOrder", "Orders");
        result.put("SalesOrderItem", "OrderItems");
        result.put("SalesOrderStatuses", "OrderStatuses");
        result.put("CatalogInventoryStockRegistry", "Inventory");
        result.put("CatalogProductAttributeMediaGalleryManagement", "ProductMedia");
        result.put("CatalogCategory", "ProductCategories");
        result.put("CatalogProduct", "Products");
        result.put("CheckoutPaymentInformationPayment-information", "PaymentInformation");
        result.put("CheckoutGuestPaymentInformationPayment-information", "GuestPaymentInformation");
        result.put("CatalogProductAttributeAttributes", "ProductAttributes");
        result.put("CatalogProductAttributeGroup", "ProductAttributeGroup");
        result.put("CatalogProductAttributeOptionManagement", "ProductAttributeOptions");
        result.put("CatalogProductCustomOption", "ProductCustomOption");
        result.put("QuoteBillingAddressBilling-address", "BillingAddresses");
        result.put("QuoteGuestBillingAddressManagement", "GuestBillingAddresses");
        result.put("QuoteGuestPaymentMethodPayment-methods", "GuestPaymentMethods");
        result.put("QuotePaymentMethodPayment-methods", "PaymentMethods");
        result.put("QuoteShippingMethodShipping-methods", "ShippingMethods");
        result.put("QuotePaymentMethodSelected-payment-method", "PaymentSelectedMethods");
        result.put("QuoteGuestPaymentMethodSelected-payment-method", "GuestPaymentSelectedMethods");
        result.put("QuoteGuestShippingMethodShipping-methods", "GuestShippingMethods");
        result.put("StoreStore", "Stores");
        result.put("SalesRuleRule", "SalesRule");
        result.put("TaxTaxClass", "TaxClass");
        result.put("TaxTaxRate", "TaxRate");
        result.put("TaxTaxRule", "TaxRule");
        return result;
    }

    /**
     * Key column names for each table; some values list several columns separated by commas, such
     * as "ItemId, ProductSku" for Inventory.
     */
    protected Hashtable<String, String> getKeyMap() {
        Hashtable<String, String> keysMap = new Hashtable<String, String>();
        keysMap.put("Orders", "EntityId");
        keysMap.put("SalesInvoice", "EntityId");
        keysMap.put("Inventory", "ItemId, ProductSku");
        keysMap.put("BundleProductOption", "OptionId, Sku");
        keysMap.put("CatalogAttributeSet", "AttributeSetId");
        keysMap.put("CatalogCategoryAttribute", "AttributeId");
        keysMap.put("CatalogCategoryLinkProducts", "Sku");
        keysMap.put("CatalogProductAttribute", "AttributeCode");
        keysMap.put("CatalogProductLinkTypeList", "Code");
        keysMap.put("CatalogProductTierPriceTiers", "CustomerGroupId");
        keysMap.put("CheckoutAgreementsCheckoutAgreements", "AgreementId");
        keysMap.put("CustomerAddress", "Id");
        keysMap.put("EavAttributeSet", "AttributeSetId");
        keysMap.put("GiftMessageCart", "GiftMessageId");
        keysMap.put("GiftMessageGuestItem", "GiftMessageId");
        keysMap.put("GiftMessageGuestCart", "GiftMessageId");
        keysMap.put("GiftMessageItem", "GiftMessageId");
        keysMap.put("GuestPaymentMethods", "Code");
        keysMap.put("GuestPaymentSelectedMethods", "Method");
        keysMap.put("GuestShippingMethods", "MethodCode");
        keysMap.put("OrderComments", "EntityId");
        keysMap.put("OrderItems", "ItemId");
        keysMap.put("PaymentMethods", "Code");
        keysMap.put("Products", "Sku");
        keysMap.put("PaymentSelectedMethods", "Method");
        keysMap.put("ProductAttributeGroup", "AttributeGroupId");
        keysMap.put("ProductAttributeOptions", "Label");
        keysMap.put("ProductAttributes", "AttributeId");
        keysMap.put("ProductCustomOption", "OptionId");
        keysMap.put("QuoteCartItem", "QuoteId");
        keysMap.put("QuoteCartTotal", "CartId");
        keysMap.put("QuoteGuestCartItem", "QuoteId");
        keysMap.put("QuoteGuestCartTotal", "CartId");
        keysMap.put("SalesCreditmemo", "EntityId");
        keysMap.put("SalesCreditmemoComments", "EntityId");
        keysMap.put("SalesInvoiceComments", "EntityId");
        keysMap.put("SalesRule", "RuleId");
        keysMap.put("SalesRuleCoupon", "CouponId");
        keysMap.put("SalesShipment", "EntityId");
        keysMap.put("SalesShipmentComments", "EntityId");
        keysMap.put("SalesTransaction", "TransactionId");
        keysMap.put("ShippingMethods", "MethodCode");
        keysMap.put("TaxClass", "ClassId");
        keysMap.put("CatalogProductAttributeTypesList", "Label");
        keysMap.put("CatalogProductTypeList", "Label");
        keysMap.put("CatalogCategoryAttributeOptionOptions", "Label");
        keysMap.put("DirectoryCurrencyInformationAcquirer", "BaseCurrencyCode");
        keysMap.put("GuestPaymentInformation", "CartId");
        keysMap.put("InventoryApiStock", "StockId");
        keysMap.put("InventoryApiSource", "SourceCode");
        keysMap.put("AsynchronousOperationsOperation", "Id, BulkUuid");
        return keysMap;
    }

    /**
     * Compares case-insensitively with a fixed list. The list includes the "shouldSkipTable"
     * marker that resolveTableName returns, so those services are excluded as well.
     */
    protected boolean isExcludedEntity(String tableName) {
        return ConfigUtils.equalsIgnoreCase(tableName, "BackendModuleService") || ConfigUtils.equalsIgnoreCase(tableName, "Search")
                || ConfigUtils.equalsIgnoreCase(tableName, "CustomerAccountConfirm")
                || ConfigUtils.equalsIgnoreCase(tableName, "CustomerAccountReadonly") || ConfigUtils.equalsIgnoreCase(tableName, "SalesShipmentLabel")
                || ConfigUtils.equalsIgnoreCase(tableName, "QuoteCartMine") || ConfigUtils.equalsIgnoreCase(tableName, "CatalogProductCustomOptionTypeList")
                || ConfigUtils.equalsIgnoreCase(tableName, "BundleProductOptionTypeList") || ConfigUtils.equalsIgnoreCase(tableName, "StoreStoreConfigManager")
                || ConfigUtils.equalsIgnoreCase(tableName, "CustomerCustomerMetadata") || ConfigUtils.equalsIgnoreCase(tableName, "CustomerAddressMetadata")
                || ConfigUtils.equalsIgnoreCase(tableName, "QuoteGuestCouponCoupons") || ConfigUtils.equalsIgnoreCase(tableName, "OrderStatuses")
                || ConfigUtils.equalsIgnoreCase(tableName, "PaymentInformation") || ConfigUtils.equalsIgnoreCase(tableName, "QuoteCouponCoupons")
                || ConfigUtils.equalsIgnoreCase(tableName, "CustomerGroupPermissions")
                || ConfigUtils.equalsIgnoreCase(tableName, "SalesCreditmemoManagement")
                || ConfigUtils.equalsIgnoreCase(tableName, "shouldSkipTable")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventoryDistanceBasedSourceSelectionApiGetDistance")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventoryDistanceBasedSourceSelectionApiGetDistanceProviderCode")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventoryDistanceBasedSourceSelectionApiGetLatLngFromAddress")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventoryDistanceBasedSourceSelectionApiGetLatsLngsFromAddress")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventoryExportStockApiExportStockIndexData")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventoryExportStockApiExportStockSalableQty")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventoryInStorePickupApiGetPickupLocations")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventoryLowQuantityNotificationApiGetSourceItemConfiguration")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventorySalesApiAreProductsSalable")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventorySalesApiAreProductsSalableForRequestedQty")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventorySalesApiGetProductSalableQty")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventorySalesApiIsProductSalable")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventorySalesApiIsProductSalableForRequestedQty")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventorySalesApiStockResolver")
                || ConfigUtils.equalsIgnoreCase(tableName, "InventorySourceSelectionApiGetSourceSelectionAlgorithmList");
    }

    /**
     * Checks the special cases first. A RepositoryV1 suffix is removed; two services return a
     * fixed name; Management services read their entity from the path. Whatever is left has V1
     * removed, is capitalized and is looked up in getEntityTableMap.
     */
    protected String resolveTableName(String tablename, String path, HttpMethod requestType) throws ConnectorException {
        String entityName, tableName = tablename;

        // For example, "salesOrderRepositoryV1" becomes "salesOrder", is capitalized to
        // "SalesOrder", and the map turns it into "Orders".
        if (tableName.endsWith("RepositoryV1")) {
            tableName = tableName.replace("RepositoryV1", "");
        } else if (tableName.equals("catalogCategoryManagementV1")) {
            return "ProductCategories";
        } else if (tableName.equals("salesOrderManagementV1") && requestType == HttpMethod.POST
                && ConfigUtils.contains(path, "comments", true)) {
            return "OrderComments";
        }

        // Management services take their entity name from the last segment of the path
        if (tableName.endsWith("ManagementV1") && !(tableName.equals("catalogProductAttributeMediaGalleryManagementV1")
                || tableName.equals("catalogProductAttributeOptionManagementV1")
                || tableName.equals("quoteGuestBillingAddressManagementV1"))) {
            // Only GET is used for these Management services; any other method gives the skip
            // marker.
            if (requestType != HttpMethod.GET)
                return "shouldSkipTable";
            // The trailing slash is removed first, so that the last segment is not empty.
            if (ConfigUtils.endsWith(path, "/", true))
                path = path.substring(0, path.length() - 1);
            // Takes the text after the last slash, so "/V1/customers/me" gives "me", which is
            // capitalized.
            entityName = ConfigUtils.capitalize(path.substring(path.lastIndexOf("/") + 1, path.length()));
            // A last segment in braces is a path placeholder, not an entity name, so the service
            // is skipped.
            if (entityName.startsWith("{"))
                return "shouldSkipTable";
            // The camel-cased segment replaces the "ManagementV1" suffix, so
            // "customerAccountManagementV1" with the segment "Me" becomes "customerAccountMe".
            tableName = tableName.replace("ManagementV1", toCamelCase(entityName));
        }
        entityName = ConfigUtils.capitalize(tableName.replace("V1", ""));
        if (getEntityTableMap().containsKey(entityName)) {
            entityName = getEntityTableMap().get(entityName);
        }
        return entityName;
    }

    /**
     * Used as a set: every value is empty, and the keys are all lower case, so only lower-cased
     * names match.
     */
    protected Hashtable<String, String> getIgnoredTables() {
        Hashtable<String, String> ignoredTables = new Hashtable<String, String>();
        ignoredTables.put("stores", "");
        ignoredTables.put("inventory", "");
        ignoredTables.put("productcategories", "");
        ignoredTables.put("productcategories", "");
        ignoredTables.put("customergroupdefault", "");
        ignoredTables.put("catalogproductlinktypelist", "");
        ignoredTables.put("catalogproducttypelist", "");
        ignoredTables.put("catalogproductattributetypeslist", "");
        ignoredTables.put("storegroup", "");
        ignoredTables.put("storewebsite", "");
        ignoredTables.put("directorycountryinformationacquirer", "");
        ignoredTables.put("directorycurrencyinformationacquirer", "");
        ignoredTables.put("paypalbraintreeauth", "");
        return ignoredTables;
    }

    /**
     * Compares the current tableName case-insensitively; any table other than these two returns
     * null.
     */
    protected String getIdColumnOverride() {
        if (ConfigUtils.equalsIgnoreCase(tableName, "taxclass"))
            return "classid";
        if (ConfigUtils.equalsIgnoreCase(tableName, "inventoryapistock"))
            return "stockid";
        return null;
    }

    /**
     * Copies the connection parameters into new params and turns them into a POST to the admin
     * token endpoint, with a JSON body that holds the user's credentials.
     */
    protected String fetchToken(ActionContext connector, ActionParams connection, String baseUrl) throws ConnectorException {
        ActionParams authParams = connector.createParams();
        ConfigUtils.copyParams(connection, authParams, true);
        authParams.set("isTokenRequest", "true");
        authParams.set("requesttype", "POST");
        authParams.set("postData", buildLoginJson(authParams.get("user"), authParams.get("password")));
        authParams.set("url", baseUrl + "/rest/V1/integration/admin/token");
        ActionParams[] response = connector.runQuery(new PagedQueryHandler(), authParams);
        // Reads the token from the first response row; an empty response array makes this throw
        // ArrayIndexOutOfBoundsException.
        return response[0].get("token");
    }

    protected String buildLoginJson(String username, String password) throws ConnectorException {
        JsonBuilder loginJson = new JsonBuilder();
        // The credentials go in as JSON string fields of the root object, in the order username,
        // then password.
        loginJson.add("/json/username", username, JsonBuilder.STRING);
        loginJson.add("/json/password", password, JsonBuilder.STRING);
        return loginJson.toString();
    }

    /**
     * Runs the query named in the where clause's source and turns its rows into JSON arrays of at
     * most batchSize objects each, one string per batch. If the source has no rows, the list comes
     * back empty.
     */
    protected ArrayList<String> readRecordsAsJson() throws ConnectorException {
        RowSet rs;
        String fieldName, fieldValue;
        JsonBuilder requestParams = new JsonBuilder();
        int index = 0;
        ArrayList<String> output = new ArrayList<String>();
        String sourceTable = query.getWhere().getSource().getName();
        try {
            // A source name that is empty once unquoted leaves rs null, and the check below then
            // reports the operation as unsupported. Parse or execution errors are wrapped instead.
            rs = ConfigUtils.isEmpty(ConfigUtils.unquote(sourceTable)) ? null : resultSet.execute(QueryParser.parse(sourceTable).getRoot());
        } catch (Exception error) {
            throw ErrorFactory.wrap(ConfigUtils.getErrorMessage(error), error);
        }
        if (rs == null)
            throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "{0} statement is not supported.", ConfigParser.operationName(operation));

        while (rs.hasNext()) {
            String[] names = rs.getFieldNames();
            for (String name : names) {
                fieldValue = rs.getValue(rs.indexOf(name));
                // A column's OTHER:SELECTPARAM attribute replaces its name as the JSON key; the
                // column name is used when that attribute is empty.
                fieldName = metadata.getColumn(name).getAttribute("OTHER:SELECTPARAM");
                fieldName = ConfigUtils.defaultIfEmpty(fieldName, name);
                // Only the first character of the key goes through lowerFirst, so "Sku" goes into
                // element index as "sku".
                requestParams.add("/json[" + index + "]/" + ConfigUtils.lowerFirst(fieldName.substring(0, 1)) + fieldName.substring(1),
                        fieldValue, JsonBuilder.STRING);
            }

            index++;
            // Writes out the current batch and starts a new one when it reaches batchSize, or when
            // the last row is read.
            if (index == batchSize || output.size() * batchSize + index == rs.size()) {
                // With batchSize 50 and 120 rows, batches close at 50 and at 100, and the last one
                // closes when 2*50+20 equals 120, which gives three strings.
                output.add(requestParams.toString());
                requestParams = new JsonBuilder();
                index = 0;
            }
        }
        return output;
    }

    /**
     * Requires tableInfo, which only loadQuery sets. A table without an OTHER:DELETEURL template
     * is rejected with an error.
     */
    protected String buildDeleteUrl() throws ConnectorException {
        String deleteTemplate = tableInfo.getAttribute("OTHER:DELETEURL");

        if (ConfigUtils.isEmpty(deleteTemplate)) {
            throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "This table does not support {0} statement", "DELETE");
        }

        String[] requiredFields = ConfigUtils.split(tableInfo.getAttribute("other:deleterequired"), ";");
        for (String field : requiredFields) {
            String replace = ConfigUtils.capitalize(field.substring(0, 1)) + field.substring(1);
            // Each "{field}" placeholder becomes "by" plus the field with its first letter
            // capitalized, so "{sku}" becomes "bySku".
            deleteTemplate = ConfigUtils.replace(deleteTemplate, "{" + field + "}", "by" + replace);
        }

        // The store segment after "/rest/" becomes "async/bulk", so the delete goes to the bulk
        // endpoint.
        return deleteTemplate.replaceFirst("/rest/[^/]+/V1/", "/rest/async/bulk/V1/");
    }

    /**
     * Polls only when waiting is enabled and bulk ids are queued. Either way it then binds the
     * collected results, so with nothing polled it binds whatever results already holds.
     */
    protected void pollBulkStatus() throws ConnectorException {
        if (waitForBulkResults && !bulkUuids.isEmpty()) {
            int completedCount = 0;
            while (!bulkUuids.isEmpty()) {
                String uuid = bulkUuids.get(0);
                long startTime = TimeSource.getInstance().ticks();

                ActionParams[] statusRows = new ActionParams[] {};
                // Each bulk id gets its own timeout window, which starts from its own startTime.
                // If bulkTimeout is zero or less the loop never runs, statusRows stays empty, and
                // nothing is collected for that id.
                while (TimeSource.getInstance().ticks() - startTime < bulkTimeout) {
                    String statusUrl = this.baseUrl + "/rest/V1/bulk/" + uuid + "/detailed-status";

                    // These writes go into the shared request object and remain there after
                    // polling ends.
                    request.set("url", statusUrl);
                    request.set("requestType", "GET");
                    request.set("repeatElementXPath", "/json/operations_list");
                    statusRows = connector.runQuery(new PagedQueryHandler(), request);

                    // Rows whose status is not "4" are counted. The wait ends when at least one
                    // row has come back and every row is counted; otherwise it sleeps
                    // pollingInterval and asks again.
                    completedCount = 0;
                    for (ActionParams info : statusRows) {
                        String bulkStateText = info.get("status");
                        if (!ConfigUtils.equalsIgnoreCase(bulkStateText, "4")) {
                            completedCount++;
                        }
                    }

                    if (statusRows.length != 0 && completedCount == statusRows.length)
                        break;
                    ConfigUtils.sleep(this, pollingInterval);
                }

                // The rows from the last request are collected even if the timeout ended the wait.
                collectBulkResults(statusRows, uuid);
                // remove(Object) drops the first matching entry, which is the one just read with
                // get(0), so an id queued twice is polled twice.
                bulkUuids.remove(uuid);
            }
        }
        // Maps the RequestId, BulkId and StatusCode fields that collectBulkResults sets on each
        // row.
        ParamMapping[] mapping = new ParamMapping[] { new ParamMapping("RequestId", "RequestId"), new ParamMapping("BulkId", "BulkId"),
                new ParamMapping("StatusCode", "StatusCode") };
        ConfigParser.bindResults(mapping, resultSet, results);
    }

    /**
     * Adds one row to results for each operation in statusRows. Status "1" counts as success and
     * keeps its result message; any other status records the error code and message. Every row
     * also carries the operation id, the bulk id and the raw status.
     */
    private void collectBulkResults(ActionParams[] statusRows, String uuid) throws ConnectorException {
        for (ActionParams info : statusRows) {
            ActionParams output = connector.createParams();
            if (ConfigUtils.equalsIgnoreCase(info.get("status"), "1")) {
                output.set("Success", "true");
                output.set("successmessage", info.get("result_message"));
            } else {
                output.set("Success", "false");
                output.set("ErrorStatusCode", info.get("error_code"));
                output.set("ErrorMessage", info.get("result_message"));
            }
            output.set("requestid", info.get("id"));
            output.set("bulkid", uuid);
            output.set("statuscode", info.get("status"));
            results.add(output);
        }
    }

    /**
     * The column name for a name derived from the schema; schema names are used as they are.
     */
    protected String resolveColumnName(String name) {
        return name;
    }
}
