/*
 * Turns one parsed SQL statement on a single table into a REST URL built from the table's
 * configured URL templates and query parameters. buildQuery picks the path by statement type:
 * SELECT, DELETE and UPDATE first walk the WHERE tree with pushConditionRecursive, which records
 * each pushable comparison in filters (to fill URL placeholders), in groupedFilters (for
 * SearchCriteriaWriter, which writes searchCriteria entries into queryParams) and, for key or
 * required columns, in selectedFilters. It records every other condition in unsupportedConditions.
 * INSERT and UPDATE also gather column values into columns. All results build up in fields, which
 * nothing here clears, and callers read them through the getters after buildQuery. setTableConfig
 * has to be called first, because almost every step reads tableConfig.
 */
package RalleTro;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SearchCriteriaBuilder {
    /**
     * Pushed comparisons, named by parameter with underscores removed. ConfigParser.buildUrl fills
     * URL placeholders from them. INSERT also adds its path-parameter columns here.
     */
    private List<QueryAttribute> filters = new ArrayList<QueryAttribute>();
    private TableMetadata columnResolver;
    /**
     * Column values for the INSERT or UPDATE body. INSERT leaves out path-parameter columns, which
     * go to filters instead.
     */
    private ArrayList<ColumnValue> columns = new ArrayList<ColumnValue>();
    private TableConfig tableConfig = null;
    private ContextTable statement;
    /**
     * Set by buildSelectOrDeleteQuery before buildUrl runs, since buildUrl reads it to pick the
     * search URLs.
     */
    private Boolean countOnly = false;
    /**
     * Sent as searchCriteria[pageSize]. It becomes 1 for a count query.
     */
    private int pageSize = 100;
    /**
     * Starts true and turns false once the built URL equals one of the templates, meaning no
     * placeholder was filled. Only then are search criteria written for SELECT and DELETE.
     */
    private boolean filterable = true;
    /**
     * Set by the first pushed comparison on a key column. An UPDATE then skips writing search
     * criteria, except on ProductAttributeGroup.
     */
    private boolean hasRequiredColumn = false;
    private String deletedId;
    private QueryAttribute lastFilter;
    /**
     * One inner list per group. Each side of an AND opens the next group, and the sides of an OR
     * add to the same group.
     */
    private ArrayList<ArrayList<FilterEntry>> groupedFilters = new ArrayList<ArrayList<FilterEntry>>();
    ArrayList<QueryAttribute> selectedFilters = new ArrayList<QueryAttribute>();
    /**
     * Holds conditions, or their subquery operands, that could not be pushed, so the full WHERE is
     * only partly represented in the URL.
     */
    private ArrayList unsupportedConditions = new ArrayList();
    /**
     * When true and REQUIRED_COLUMN_NAMES is set, a comparison on any column that is not required
     * is refused.
     */
    protected boolean strictMode = false;
    protected boolean requiredFound = false;
    /**
     * Name/value pairs appended to the URL by ConfigParser.buildFilterQuery. They come from
     * SearchCriteriaWriter, equality parameters, paging and sort orders, in that order.
     */
    private List<QueryAttribute> queryParams = new ArrayList<QueryAttribute>();
    /**
     * Next sortOrders index. It goes up once for each sort that is added.
     */
    private int sortIndex = 0;

    public SearchCriteriaBuilder(ContextTable _statement, TableMetadata _columnResolver) {
        statement = _statement;
        columnResolver = _columnResolver;
    }

    public Boolean getCountOnly() {
        return countOnly;
    }

    public void setPageSize(int p) {
        pageSize = p;
    }

    public void setTableConfig(TableConfig config) {
        tableConfig = config;
    }

    public List<ColumnValue> getColumns() {
        return columns;
    }

    /**
     * Each statement type has its own builder. Any other type is rejected with a DATA_SOURCE
     * error.
     */
    public String buildQuery() throws ConnectorException {

        if (statement instanceof SelectStatement) {
            return buildSelectOrDeleteQuery(OperationType.SELECT);
        } else if (statement instanceof DeleteStatement) {
            return buildSelectOrDeleteQuery(OperationType.DELETE);
        } else if (statement instanceof InsertStatement) {
            return buildInsertQuery();
        } else if (statement instanceof UpdateStatement) {
            return buildUpdateQuery();
        } else {
            throw ErrorFactory.create(327682,
                    ErrorSource.DATA_SOURCE, "{0} statement is not supported.");
        }

    }

    private String buildUpdateQuery() throws ConnectorException {


        // Pushing WHERE first fills filters and hasRequiredColumn, which the checks below rely on.
        boolean isFilterable = pushCondition(statement.getWhereCondition());

        for (Expression item : statement.getItems()) {
            ColumnValue ci = new ColumnValue();
            // toColumnValue fills ci, and its return value replaces ci.
            ci = ConfigParser.toColumnValue(item.getValue(), ci);
            ci.column = columnResolver.getColumn(item.getName());
            if (ci.column == null)
                throw ErrorFactory.create(393218, ErrorSource.SQL, "Table {0} has no column {1}", tableConfig.getName(), item.getName());
            columns.add(ci);
        }


        // UPDATEURL may list several ';'-separated templates. A null result means the table has no
        // UPDATE.
        String[] updates = ConfigUtils.split(tableConfig.getAttribute("OTHER:UPDATEURL"), ";");

        // On customers an UPDATE whose WHERE pushed nothing is refused by naming Id. This runs
        // before the UPDATEURL check.
        if (tableConfig.getName().toLowerCase().equals("customers") && filters.size() == 0)
            // Id is required.
            throw ErrorFactory.create(393218,
                    ErrorSource.SQL, "Column {0} is required", "Id");


        if (updates == null)
            throw ErrorFactory.create(327682,
                    ErrorSource.DATA_SOURCE, "This table does not support {0} statement", "UPDATE");


        // Search criteria are added only when the whole WHERE was pushed, the table is filterable,
        // and either no key column was filtered or the table is ProductAttributeGroup.
        if (isFilterable && (ConfigUtils.equalsIgnoreCase(tableConfig.getName(), "ProductAttributeGroup") || !hasRequiredColumn)) {
            if (ConfigUtils.toBoolean(tableConfig.getAttribute("OTHER:FILTERABLE"), true)) {
                SearchCriteriaWriter filtersByStatus = new SearchCriteriaWriter(groupedFilters, queryParams);
                filtersByStatus.write();
            }
        }

        String url = ConfigParser.buildUrl(filters, updates, true);
        // A placeholder that no filter fills names the key column the update needs.
        int open = url.indexOf('{');
        // Example: "/customers/{customer_id}" left unfilled gives key "customer_id", which becomes
        // "customerid". A column whose UPDATEPARAM is "customerId" matches it, case ignored, so
        // the error names that column. The last column that matches wins, and with no match the
        // placeholder text itself is named.
        if (open >= 0) {
            String key = url.substring(open + 1, url.indexOf('}', open));
            for (ColumnInfo column : columnResolver.getColumns())
                if (ConfigUtils.equalsIgnoreCase(ConfigUtils.replace(getParamName(column), "_", ""), ConfigUtils.replace(key, "_", "")))
                    key = column.getName();
            throw ErrorFactory.create(393218, ErrorSource.SQL, "Column {0} is required", key);
        }
        return url;
    }

    private String buildInsertQuery() throws ConnectorException {

        String[] insertUrl = ConfigUtils.split(tableConfig.getAttribute("OTHER:INSERTURL"), ";");
        if (insertUrl == null)
            throw ErrorFactory.create(327682,
                    ErrorSource.DATA_SOURCE, "This table does not support {0} statement", "INSERT");

        for (Expression item : statement.getItems()) {
            ColumnValue ci = new ColumnValue();
            ci = ConfigParser.toColumnValue(item.getValue(), ci);
            String name = item.getName();
            ci.column = columnResolver.getColumn(name);
            if (ci.column == null)
                throw ErrorFactory.create(393218, ErrorSource.SQL, "Table {0} has no column {1}", tableConfig.getName(), name);
            // The internal name becomes the filter name, so it must match the placeholder in
            // INSERTURL.
            String alias = ci.column.getAttribute("OTHER:INTERNALNAME");

            // A path-parameter column fills a URL placeholder and is left out of the body.
            Boolean isPathParam = Boolean.valueOf(ConfigUtils.toBoolean(ci.column.getAttribute("OTHER:PATHPARAMETER"), false));
            if (isPathParam) {
                filters.add(new QueryAttribute(alias, ci.value));
            } else {
                columns.add(ci);
            }
        }


        // Orders table: Payment is required.
        // Inserts into orders fail unless a Payment column is supplied.
        if (ConfigUtils.equalsIgnoreCase(tableConfig.getName(), "orders")) {
            requireColumn("Payment");
        }

        return ConfigParser.buildUrl(filters, insertUrl, true);
    }

    /**
     * Only the column's presence among the statement items is checked, by case-insensitive name.
     * Its value is not looked at.
     */
    private void requireColumn(String name) throws ConnectorException {
        boolean found = false;
        for (Expression item : statement.getItems()) {
            {
                if (ConfigUtils.equalsIgnoreCase(item.getName(), name))
                    found = true;
            }
        }
        if (!found) {
            throw ErrorFactory.create(393218,
                    ErrorSource.SQL, "Column {0} is required", name);
        }
    }

    private String buildSelectOrDeleteQuery(OperationType queryType) throws ConnectorException {
        // The WHERE is pushed before anything else, because the DELETE key check and buildUrl both
        // read filters.
        boolean isFilterable = pushCondition(statement.getWhereCondition());
        boolean isDelete = queryType == OperationType.DELETE;
        countOnly = isCountQuery();
        // SELECTURL is parsed by SearchUrl, which also keeps each path's declared query
        // parameters. DELETEURL is a plain ';' list.
        String[] urls = queryType.equals(OperationType.SELECT) ?
                SearchUrl.parse(tableConfig.getAttribute("OTHER:SELECTURL")).getPaths() :
                ConfigUtils.split(tableConfig.getAttribute("OTHER:DELETEURL"), ";");

        // throwUnsupported always throws, so urls is non-null below.
        if (urls == null)
            throwUnsupported(queryType);

        // DELETE takes its id from the first pushed filter; with no pushed filter the key column
        // is named as required.
        if (queryType == OperationType.DELETE) {
            if (filters.isEmpty()) {
                String key = "Id";
                // The last key column found gives the name, and "Id" is used when no column is a
                // key.
                for (ColumnInfo column : columnResolver.getColumns())
                    if (column.isKey())
                        key = column.getName();
                throw ErrorFactory.create(393218, ErrorSource.SQL, "Column {0} is required", key);
            }
            // The value of the first pushed filter is taken, whatever its column or operator.
            deletedId = filters.get(0).value;
        }


        String url = buildUrl(queryType, urls);
        // The built URL counts as unfilled when it equals a template exactly, case ignored.
        // Example: "/products" built from templates "/products/{sku};/products" clears filterable.
        for (int x = 0; x < urls.length; x++)
            if (ConfigUtils.equalsIgnoreCase(url, urls[x]))
                filterable = false;


        if (ConfigUtils.toBoolean(tableConfig.getAttribute("OTHER:FILTERABLE"), true)) {
            SearchCriteriaWriter filtersByStatus = new SearchCriteriaWriter(groupedFilters, queryParams);
            // Search criteria are written only when every WHERE condition was pushed and the URL
            // carries no filled placeholder.
            if (isFilterable && !filterable)
                filtersByStatus.write();
        }

        // A count reads total_count, so a page of one record is enough.
        if (countOnly)
            pageSize = 1;

        // An equality on a column whose select parameter the URL takes as a query parameter (e.g.
        // rootCategoryId) goes on the URL by that name.
        if (queryType == OperationType.SELECT)
            for (QueryAttribute f : filters)
                if ("=".equals(f.operator) && ConfigUtils.containsItem(findSortParams(), f.name))
                    queryParams.add(new QueryAttribute(f.name, f.value));


        StringBuilder urlSb = new StringBuilder(url);
        // DELETE gets no paging. Every other query asks only for page 1 of pageSize records.
        if (!isDelete) {
            queryParams.add(new QueryAttribute("searchCriteria[currentPage]", "1"));
            queryParams.add(new QueryAttribute("searchCriteria[pageSize]", ConfigUtils.intToString(pageSize)));
        }


        // Sort parameters come after paging, and their indexes start from sortIndex.
        if (queryType == OperationType.SELECT) {
            // Add sort orders
            for (SortOrder so : ((SelectStatement) statement).getOrderBy()) {

                addSortOrder(so);
            }

        }


        // With no parameters the URL is returned bare. This happens for a DELETE that wrote no
        // search criteria.
        if (queryParams.size() > 0) {
            urlSb.append(ConfigParser.buildFilterQuery(queryParams));
        }

        return urlSb.toString();
    }

    /**
     * Declared void but always throws. Callers still check for null after it so the code keeps
     * compiling.
     */
    private static void throwUnsupported(OperationType queryType) throws ConnectorException {
        throw ErrorFactory.create(327682,
                ErrorSource.DATA_SOURCE, "This table does not support {0} statement", ConfigParser.operationName(queryType));
    }

    private String buildUrl(OperationType queryType, String[] urls) throws ConnectorException {
        if (urls == null)
            throwUnsupported(queryType);

        // A key lookup answers one key alone: with more filters (an OR of keys, other columns) or
        // for a COUNT (read from total_count) a SELECT takes the search URLs, those without {param}.
        String[] search = Arrays.stream(urls).filter(u -> !u.contains("{")).toArray(String[]::new);
        // Example: WHERE Id = 5 AND Name = 'x' pushes two filters, so a SELECT drops "/items/{id}"
        // and keeps "/items". With no search URL available, all templates stay. findSortParams
        // calls this too, so it picks the same URL.
        if (queryType == OperationType.SELECT && (filters.size() > 1 || countOnly) && search.length > 0)
            urls = search;
        return ConfigParser.buildUrl(filters, urls);
    }

    /**
     * True only for a COUNT call that total_count answers.
     */
    private Boolean isCountQuery() {
        // One qualifying COUNT item is enough, whatever other items there are.
        for (Expression item : statement.getItems()) {
            {
                if (item instanceof CountFunction) {
                    if (ConfigUtils.equalsIgnoreCase("COUNT", item.getName())) {
                        if (countsRecords((CountFunction) item)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** True for COUNT(*) or COUNT(key column) without DISTINCT: the store's total_count of records. */
    public boolean countsRecords(CountFunction count) {
        // DISTINCT or ALL (any set quantifier), several operands, or an operand that is not a
        // plain identifier all count as something other than a record count.
        if (count.getSetQuantifier() != null || count.getOperands().size() != 1 || !(count.getOperands().get(0) instanceof Identifier))
            return false;
        String name = ((Identifier) count.getOperands().get(0)).getName();
        return ConfigUtils.isWildcard(name) || columnResolver.getColumn(name) != null && columnResolver.getColumn(name).isKey();
    }


    /*
    Adds "condition" to the Filters collection, which would then become plugged into URL.

    Returns true if can resolve the condition and it's supported.
     */
    public boolean pushCondition(Condition condition) throws ConnectorException {
        return pushConditionRecursive(condition, 0, true, 0, false);
    }

    /*
    Each side of an AND starts a new group (the next index); the sides of an OR share the group.
     */
    public boolean pushConditionRecursive(Condition condition, int group, boolean allowPush, int treeLevel, boolean not) throws ConnectorException {
        // On a non-filterable table nothing is pushed, and the condition is not recorded as
        // unsupported either.
        if (!ConfigUtils.toBoolean(tableConfig.getAttribute("OTHER:FILTERABLE"), true))
            return false;

        if (condition instanceof CompositeCondition) {
            CompositeCondition jc = (CompositeCondition) condition;
            LogicalOperator joinOperator = jc.getOperator();
            boolean left = false;
            boolean right = false;
            if (joinOperator == LogicalOperator.And) {
                // groupedFilters.size() is read when each side runs. In A AND B starting empty, A
                // goes to group 0 and B to group 1, but if A pushes nothing, B reuses index 0.
                left = pushConditionRecursive(jc.getLeft(), groupedFilters.size(), allowPush, treeLevel + 1, false);
                right = pushConditionRecursive(jc.getRight(), groupedFilters.size(), allowPush, treeLevel + 1, false);
            } else if (joinOperator == LogicalOperator.Or) {

                // An OR side can push only if it is a single comparison or another OR. In (A AND
                // B) OR C, A and B are walked with pushing off and recorded as unsupported, while
                // C is pushed.
                boolean orChildrenSequential = (jc.getLeft() instanceof ColumnRef)
                        || (jc.getLeft() instanceof CompositeCondition && ((CompositeCondition) jc.getLeft()).getOperator() == LogicalOperator.Or);


                left = pushConditionRecursive(jc.getLeft(), group, allowPush && orChildrenSequential, treeLevel + 1, false);

                orChildrenSequential = (jc.getRight() instanceof ColumnRef)
                        || (jc.getRight() instanceof CompositeCondition && ((CompositeCondition) jc.getRight()).getOperator() == LogicalOperator.Or);
                right = pushConditionRecursive(jc.getRight(), group, allowPush && orChildrenSequential, treeLevel + 1, false);
            }
            // Both sides are always walked before the results are combined, so a failing left side
            // does not stop the right side from pushing.
            return left && right;
        } else if (condition instanceof NegatedCondition) {
            NegatedCondition notc = ((NegatedCondition) condition);
            // Only a NOT over LIKE can be sent (as NOT LIKE); any other NOT is refused.
            if (!(notc.getCondition() instanceof ColumnRef && ((ColumnRef) notc.getCondition()).getOperator() == ComparisonOperator.LIKE)) {
                unsupportedConditions.add(condition);
                return false;
            }
            // The negation flag reaches only this comparison. AND and OR children always start
            // with it false.
            return pushConditionRecursive(notc.getCondition(), group, allowPush, treeLevel + 1, true);

        } else if (condition instanceof SubqueryCondition || condition instanceof ExistsCondition) { // is null
            // Both null-test types are cast to ExistsCondition, so a SubqueryCondition that is not an ExistsCondition throws
            // ClassCastException.
            Object iNull = ((ExistsCondition) condition).getOperand();
            // A subquery operand is recorded on its own, in place of the whole condition.
            if (iNull instanceof SubqueryExpression) {
                unsupportedConditions.add(((ExistsCondition) condition).getOperand());
            } else {
                unsupportedConditions.add(condition);
            }
            return false;
        } else if (condition instanceof ColumnRef) {
            ColumnRef bc = (ColumnRef) condition;
            ColumnValue curCol = new ColumnValue();

            ColumnValue cv = new ColumnValue();
            String ct = bc.getOperatorText();
            if (!(bc.getExpression() instanceof Identifier)) // value first, as in 35 > Price: mirror the operator
                ct = Map.of(">", "<", "<", ">", ">=", "<=", "<=", ">=").getOrDefault(ct, ct);
            if (not && ConfigUtils.equalsIgnoreCase(ct, "LIKE")) // Negated LIKE.
            {
                ct = "NOT LIKE";
            }

            // IN is never pushed, and neither is anything under a blocked OR side or any
            // comparison whose column resolveComparison cannot resolve.
            if (!allowPush ||
                    ConfigUtils.equalsIgnoreCase(ct, "IN") ||
                    !ConfigParser.resolveComparison(bc, curCol, cv, columnResolver, bc.getOperator(),
                            "OTHER:INTERNALNAME")) {
                unsupportedConditions.add(bc.getOperand() instanceof SubqueryExpression ? bc.getOperand() : bc);
                return false;
            }

            ColumnInfo columnMeta = curCol.column;
            // Checks whether required column is included in the filter.
            if (!hasRequiredColumn && curCol.column.isKey())
                hasRequiredColumn = true;

            String rc = tableConfig.getAttribute("OTHER:REQUIRED_COLUMN_NAMES");
            // With required columns configured, a required column accepts only EQUAL or IN, and
            // strict mode refuses all other columns.
            if (!ConfigUtils.isEmpty(rc)) {
                // Check if there's a configured required column, and that's different than the Id column
                boolean isRequired = isRequiredColumn(ConfigUtils.replace(getParamName(columnMeta), "_", ""));
                if ((strictMode && !isRequired) ||
                        (isRequired && (bc.getOperator() != ComparisonOperator.EQUAL && bc.getOperator() != ComparisonOperator.IN))) {
                    unsupportedConditions.add(bc);
                    return false;
                }
            }


            String name = getParamName(columnMeta);
            String strVal = "";
            // A column must opt in with its own FILTERABLE attribute, which defaults to false.
            // Without it the comparison is unsupported.
            if (curCol.column != null && ConfigUtils.toBoolean(curCol.column.getAttribute("OTHER:FILTERABLE"), false)) {
                if (cv.getKind() == ConfigParser.ValueKind.LIST) {
                    // List values are joined with commas: ["a","b","c"] gives "a,b,c". An empty
                    // leading value adds no comma, so ["","b"] gives "b".
                    for (String v : cv.getValues()) {
                        if (ConfigUtils.isEmpty(strVal))
                            strVal += v;
                        else
                            strVal += "," + v;
                    }
                } else {
                    // Date values are normalized by formatDate; a value it cannot read is refused.
                    if (curCol.column.getDataType() == Types.TIMESTAMP || curCol.column.getDataType() == Types.DATE) {
                        // Convert date into yyyy-MM-dd[ HH:mm:ss]
                        strVal = formatDate(cv.value);
                        // A null value passes through as null. Only a non-null value that cannot
                        // be read is refused.
                        if (strVal == null && cv.value != null) {
                            unsupportedConditions.add(condition);
                            return false;
                        }
                    } else
                        strVal = cv.value;

                    // Here the column's own name is compared, not its parameter name with
                    // underscores stripped.
                    if (columnMeta.isKey()
                            ||
                            this.isRequiredColumn(columnMeta.getName())) // when the filter's field is a required column
                    {
                        String selectName = ConfigUtils.defaultIfEmpty(columnMeta.getAttribute("OTHER:SELECTPARAM"), name);
                        // The searchCriteria must not use productSku when filtering by Item Id.
                        if (ConfigUtils.equalsIgnoreCase(selectName, "productSku"))   // SearchCriteria param name
                            if (ConfigUtils.equalsIgnoreCase(columnMeta.getName(), "ItemId"))  // Query column name
                                selectName = name;  // productSku is replaced by the column's configured parameter name.
                        // Each key or required-column filter overwrites lastFilter, so the last
                        // one in the walk wins.
                        lastFilter = new QueryAttribute(selectName, strVal);

                        selectedFilters.add(lastFilter);

                    }
                }

                // The name loses its underscores, "customer_id" becoming "customerid", to match
                // the URL placeholders. The operator text goes with it.
                filters.add(new QueryAttribute(ConfigUtils.replace(name, "_", ""), strVal, ConfigUtils.unquote(curCol.value), ct));

                addToGroup(group, new FilterEntry(curCol.column, strVal, ct));

                return true;
            }
            // Not supported conditions
            unsupportedConditions.add(condition);
        } else {
            unsupportedConditions.add(condition);
        }

        return false;
    }

    /**
     * An index at or past the end appends one new group at the end. Otherwise the entry joins the
     * existing group.
     */
    private void addToGroup(int i, FilterEntry gfi) {


        if (i >= groupedFilters.size()) {
            ArrayList ng = new ArrayList();
            ng.add(gfi);
            groupedFilters.add(ng);
        } else {
            ArrayList group = groupedFilters.get(i);
            group.add(gfi);
        }
    }

    /**
     * SELECT and DELETE prefer SELECTPARAM and UPDATE prefers UPDATEPARAM. Each falls back to
     * INTERNALNAME, and then to the column name when that is empty.
     */
    private String getParamName(ColumnInfo columnMeta) {
        String name;
        if (statement instanceof SelectStatement ||
                statement instanceof DeleteStatement) {
            if (!ConfigUtils.isEmpty(columnMeta.getAttribute("OTHER:SELECTPARAM")))
                name = columnMeta.getAttribute("OTHER:SELECTPARAM");
            else
                name = columnMeta.getAttribute("OTHER:INTERNALNAME");
        } else if (statement instanceof UpdateStatement) {

            if (!ConfigUtils.isEmpty(columnMeta.getAttribute("OTHER:UPDATEPARAM")))
                name = columnMeta.getAttribute("OTHER:UPDATEPARAM");
            else
                name = columnMeta.getAttribute("OTHER:INTERNALNAME");

        } else {
            name = columnMeta.getAttribute("OTHER:INTERNALNAME");
        }
        if (ConfigUtils.isEmpty(name))
            name = columnMeta.getName();
        return name;
    }

    /**
     * A value shorter than 10 characters, or one DateTimeValue cannot parse, gives null. A value
     * of 10 to 12 characters keeps only the date, and a longer one keeps the time as well.
     */
    private String formatDate(String strVal) {

        if (strVal == null)
            return null;

        String result = null;
        DateTimeValue d;
        if (strVal.length() >= 10) {

            try {
                d = DateTimeValue.parse(strVal);
            } catch (Exception e) {
                return null;
            }

            if (strVal.length() > 12) { // 2017-03-15 03:00:00
                result = d.format("yyyy-MM-dd HH:mm:ss");
            } else {
                result = d.format("yyyy-MM-dd");
            }
        }
        return result;
    }

    public boolean isFilterable() {
        return filterable;
    }

    /**
     * Null unless a DELETE was built.
     */
    public String getDeletedId() {
        return deletedId;
    }

    public QueryAttribute getLastFilter() {
        return lastFilter;
    }

    public ArrayList<QueryAttribute> getSelectedFilters() {
        return selectedFilters;
    }

    /*
    Uses:
    searchCriteria[sortOrders][*][field]
    searchCriteria[sortOrders][*][direction]
    */
    public boolean addSortOrder(SortOrder so) {
        // so.isComputed() being true skips the sort; the sort is also skipped unless the matched URL
        // template declares both sortOrders[0] field and direction parameters.
        if (so.isComputed())
            return false;
        else
        {
            try {
                // findSortParams builds the SELECT URL again from the current filters.
                ArrayList<String> sparams = this.findSortParams();
                if (sparams == null || sparams.isEmpty())
                    return false;

                boolean field = false, direction = false;

                    for(String param : sparams)
                    {
                        // Only index 0 is looked for in the template, even when later sorts are
                        // written at higher indexes.
                        if (!field)
                            field = ConfigUtils.equalsIgnoreCase(param, "searchCriteria[sortOrders][0][field]");
                        if (!direction)
                            direction = ConfigUtils.equalsIgnoreCase(param, "searchCriteria[sortOrders][0][direction]");
                    }

                if (!direction || !field)
                    return false;

                // The sort field uses URLPARAMNAME, or the lower-cased internal name, not the
                // select parameter.
                String sortField = getUrlParamName(ConfigParser.resolveColumn(so.getExpression(), this.columnResolver));

                queryParams.add(new QueryAttribute("searchCriteria[sortOrders][" + sortIndex + "][field]", sortField));
                queryParams.add(new QueryAttribute("searchCriteria[sortOrders][" + sortIndex + "][direction]",
                        (so.getDirection() == SortDirection.Asc) ? "asc" : "desc"));

                sortIndex++;
                return true;

            } catch(ConnectorException ex) { return false; }

        }
    }

    /**
     * Returns the declared query parameters of the first SELECT template whose shape matches the
     * built URL, or null. Example: "/products/{sku}" becomes "^/products/[^/]+$", which matches
     * "/products/ABC".
     */
    private ArrayList<String> findSortParams() throws ConnectorException {

        SearchUrl params = SearchUrl.parse(tableConfig.getAttribute("OTHER:SELECTURL"));
        String[] urls = params.getPaths();
        String url = buildUrl(OperationType.SELECT, urls);

        String urlPattern = null;

        for(int i = 0; i < urls.length; i++)
        {
            String s = urls[i];
            String replacePattern = s.replaceAll("\\{[^/]+\\}", "[^/]+");

            String pattern =  "^" + replacePattern + "$";

            Pattern reg = Pattern.compile(pattern);
            if (reg.matcher(url).matches())
            {
                urlPattern = s;
                break;
            }

        }

        if (urlPattern  != null)
            return params.getQueryValues(urlPattern);
        return null;

    }

    public List<QueryAttribute> getQueryParams()
    {
        return queryParams;
    }

    /**
     * The internal name is lower-cased when URLPARAMNAME is empty.
     */
    protected static String getUrlParamName(ColumnInfo column) {
        String urlParamName = column.getAttribute("OTHER:URLPARAMNAME");
        if (ConfigUtils.isEmpty(urlParamName))
            urlParamName = column.getAttribute("OTHER:INTERNALNAME").toLowerCase();
        return urlParamName;
    }

    public ArrayList getUnsupportedConditions() {
        return unsupportedConditions;
    }

    // Searches for a column within condition
    protected boolean containsColumn(Condition condition, String requiredColumn) throws ConnectorException {
        boolean res = false;

        // Searches both sides of joins for an EQUAL comparison on the required column with a Identifier
        // on one side, and sets requiredFound on a match.
        if (condition == null)
            return false;

        if (condition instanceof CompositeCondition) {
            CompositeCondition jc = ((CompositeCondition) condition);
            res = containsColumn(jc.getRight(), requiredColumn);
            if (res) return true;
            res = containsColumn(jc.getLeft(), requiredColumn);
        } else if (condition instanceof ColumnRef) {

            ColumnRef bc = (ColumnRef) condition;
            ColumnValue curCol = new ColumnValue();
            ColumnValue cv = new ColumnValue();


            boolean resolved = ConfigParser.resolveComparison(bc, curCol, cv, columnResolver, bc.getOperator(),
                    "OTHER:INTERNALNAME");


            if (resolved) {
                boolean hasIdentifier = bc.getExpression() instanceof Identifier || bc.getOperand() instanceof Identifier;

                ColumnInfo columnMeta = curCol.column;

                if (bc.getOperator() == ComparisonOperator.EQUAL
                        && hasIdentifier
                        && ConfigUtils.equalsIgnoreCase(ConfigUtils.replace(getParamName(columnMeta), "_", ""), requiredColumn)) {
                    requiredFound = true;
                    return true;
                }
            }
        }

        return res;
    }

    /**
     * REQUIRED_COLUMN_NAMES comes first. When it is empty, DELETE and UPDATE fall back to their
     * own attribute. Names are ';'-separated and matched whole, case ignored: "Id;Sku" matches
     * "sku".
     */
    private boolean isRequiredColumn(String column) {
        String required = tableConfig.getAttribute("OTHER:REQUIRED_COLUMN_NAMES");

        // Specific configuration for DELETE or UPDATE statements.
        if (ConfigUtils.isEmpty(required)) {
            if (statement instanceof DeleteStatement) {
                required = tableConfig.getAttribute("other:deleterequired");
            } else if (statement instanceof UpdateStatement) {
                required = tableConfig.getAttribute("other:updaterequired");
            }
        }


        if (!ConfigUtils.isEmpty(required)) {
            String[] cols = ConfigUtils.split(required, ';');
            for (String col : cols) {
                if (ConfigUtils.equalsIgnoreCase(col, column))
                    return true;

            }
        }
        return false;
    }
}
