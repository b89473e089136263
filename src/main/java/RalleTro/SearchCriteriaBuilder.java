package RalleTro;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SearchCriteriaBuilder {
    private List<wef> filters = new ArrayList<wef>();
    private kfd columnResolver;
    private ArrayList<kzb> columns = new ArrayList<kzb>();
    private iub tableConfig = null;
    private jtb statement;
    /**
     * Set by buildSelectOrDeleteQuery; a COUNT(*) query forces pageSize to 1.
     */
    private Boolean countOnly = false;
    private int pageSize = 100;
    private boolean filterable = true;
    private boolean hasRequiredColumn = false;
    private String deletedId;
    private wef lastFilter;
    private ArrayList<ArrayList<nbf>> groupedFilters = new ArrayList<ArrayList<nbf>>();
    /**
     * Tracks AND nesting per key "And" + tree level, so sibling AND branches receive distinct
     * group indexes.
     */
    private Hashtable countsByKey = new Hashtable();
    ArrayList<wef> selectedFilters = new ArrayList<wef>();
    private ArrayList unsupportedConditions = new ArrayList();
    protected boolean strictMode = false;
    protected boolean requiredFound = false;
    private List<wef> queryParams = new ArrayList<wef>();
    private int sortIndex = 0;

    public SearchCriteriaBuilder(jtb _statement, kfd _columnResolver) {
        statement = _statement;
        columnResolver = _columnResolver;
    }

    public Boolean getCountOnly() {
        return countOnly;
    }

    public void setPageSize(int p) {
        pageSize = p;
    }

    public void setTableConfig(iub config) {
        tableConfig = config;
    }

    public List<kzb> getColumns() {
        return columns;
    }

    public String buildQuery() throws aqe {

        if (statement instanceof htb) {
            // SELECT and DELETE share one builder; any other statement type throws error 327682.
            return buildSelectOrDeleteQuery(dub.SELECT);
        } else if (statement instanceof krb) {
            return buildSelectOrDeleteQuery(dub.DELETE);
        } else if (statement instanceof vrb) {
            return buildInsertQuery();
        } else if (statement instanceof ttb) {
            return buildUpdateQuery();
        } else {
            throw ecf.a(327682,
                    hnb.DATA_SOURCE, "{0} statement is not supported.");
        }

    }

    private String buildUpdateQuery() throws aqe {


        // The WHERE clause is pushed first so that filters and hasRequiredColumn are populated
        // before the URL checks below.
        boolean isFilterable = pushCondition(statement.ad_());

        for (sqb item : statement.a()) {
            kzb ci = new kzb();
            ci = (kzb) avb.a((ytb) item.h(), ci);
            ci.c = columnResolver.a(item.c());
            columns.add(ci);
        }


        String[] updates = yef.q(tableConfig.a("OTHER:UPDATEURL"), ";");

        // A customers update must carry at least one pushed filter, meaning the Id, or it is
        // rejected.
        if (tableConfig.d().toLowerCase().equals("customers") && filters.size() == 0)
            // Id is required.
            throw ecf.a(393218,
                    hnb.SQL, "Column {0} is required", "Id");


        if (updates == null)
            throw ecf.a(327682,
                    hnb.DATA_SOURCE, "This table does not support {0} statement", "UPDATE");


        // Status-group filtering runs only when every condition was pushed, and only for
        // ProductAttributeGroup or when no required column was filtered.
        if (isFilterable && (yef.m(tableConfig.d(), "ProductAttributeGroup") || !hasRequiredColumn)) {
            if (yef.c(tableConfig.a("OTHER:FILTERABLE"), true)) {
                pbf filtersByStatus = new pbf(groupedFilters, queryParams);
                filtersByStatus.a();
            }
        }

        return avb.a(filters, updates, true);
    }

    private String buildInsertQuery() throws aqe {

        for (sqb item : statement.a()) {
            kzb ci = new kzb();
            ci = (kzb) avb.a((ytb) item.h(), ci);
            String name = item.c();
            ci.c = columnResolver.a(name);
            String alias = ci.c.a("OTHER:INTERNALNAME");

            // Path-parameter columns become URL filters rather than body fields.
            Boolean isPathParam = Boolean.valueOf(yef.c(ci.c.a("OTHER:PATHPARAMETER"), false));
            if (isPathParam) {
                filters.add(new wef(alias, ci.a_3));
            } else {
                columns.add(ci);
            }
        }


        // Orders table: Payment is required.
        String[] insertUrl = yef.q(tableConfig.a("OTHER:INSERTURL"), ";");


        if (insertUrl == null)
            throw ecf.a(327682,
                    hnb.DATA_SOURCE, "This table does not support {0} statement", "INSERT");


        // Inserts into orders fail unless a Payment column is supplied.
        if (yef.m(tableConfig.d(), "orders")) {
            requireColumn("Payment");
        }

        return avb.a(filters, insertUrl, true);
    }

    private void requireColumn(String name) throws aqe {
        boolean found = false;
        for (sqb item : statement.a()) {
            {
                if (yef.m(item.c(), name))
                    found = true;
            }
        }
        if (!found) {
            throw ecf.a(393218,
                    hnb.SQL, "Column {0} is required", name);
        }
    }

    private String buildSelectOrDeleteQuery(dub queryType) throws aqe {
        boolean isFilterable = pushCondition(statement.ad_());
        boolean isDelete = queryType == dub.DELETE;
        countOnly = isCountQuery();
        String[] urls = queryType.equals(dub.SELECT) ?
                rbf.a(tableConfig.a("OTHER:SELECTURL")).a() :
                yef.q(tableConfig.a("OTHER:DELETEURL"), ";");

        if (urls == null)
            throwUnsupported(queryType);

        // DELETE takes its id from the first pushed filter; with no WHERE filter, filters.get(0)
        // throws IndexOutOfBoundsException.
        if (queryType == dub.DELETE)
            deletedId = filters.get(0).b;


        String url = buildUrl(queryType, urls);
        // If the built URL equals a template unchanged, no filter was substituted into it, and the
        // query is marked as not filterable.
        for (int x = 0; x < urls.length; x++)
            if (yef.m(url, urls[x]))
                filterable = false;


        if (yef.c(tableConfig.a("OTHER:FILTERABLE"), true)) {
            pbf filtersByStatus = new pbf(groupedFilters, queryParams);
            // Grouped filtering is applied only when every condition was pushable and no template
            // filter got in.
            if (isFilterable && !filterable)
                filtersByStatus.a();
        }

        if (countOnly)
            pageSize = 1;


        StringBuilder urlSb = new StringBuilder(url);
        if (!isDelete) {
            // SELECT always requests page 1; deletes carry no paging parameters.
            queryParams.add(new wef("searchCriteria[currentPage]", "1"));
            queryParams.add(new wef("searchCriteria[pageSize]", yef.b(pageSize)));
        }


        if (queryType == dub.SELECT) {
            // Add sort orders
            for (usb so : ((htb) statement).b()) {

                addSortOrder(so);
            }

        }


        if (queryParams.size() > 0) {
            // Sort parameters added by addSortOrder are already in queryParams at this point, so
            // they become part of the query string.
            urlSb.append(avb.a(queryParams));
        }

        return urlSb.toString();
    }

    private static void throwUnsupported(dub queryType) throws aqe {
        throw ecf.a(327682,
                hnb.DATA_SOURCE, "This table does not support {0} statement", avb.a(queryType));
    }

    private String buildUrl(dub queryType, String[] urls) throws aqe {
        if (urls == null)
            throwUnsupported(queryType);

        return avb.a(filters, urls);
    }

    /**
     * True only for a COUNT call with exactly one argument of type trb.
     */
    private Boolean isCountQuery() {
        for (sqb item : statement.a()) {
            {
                if (item instanceof rrb) {
                    if (yef.m("COUNT", item.c())) {
                        if (((rrb) item).o().size() == 1 &&
                                ((rrb) item).o().get(0) instanceof trb) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /*
    Adds "condition" to the Filters collection, which would then become plugged into URL.

    Returns true if can resolve the condition and it's supported.
     */
    public boolean pushCondition(prb condition) throws aqe {
        return pushConditionRecursive(condition, 0, true, 0, false);
    }

    /*
    AND groups are counted per key: [join operator][tree level]
     */
    public boolean pushConditionRecursive(prb condition, int group, boolean allowPush, int treeLevel, boolean not) throws aqe {
        if (!yef.c(tableConfig.a("OTHER:FILTERABLE"), true))
            return false;

        if (condition instanceof yqb) {
            yqb jc = (yqb) condition;
            esb joinOperator = jc.e();
            boolean left = false;
            boolean right = false;
            if (joinOperator == esb.And) {
                // The first AND at a level stores group + 1; later ANDs at that level add the
                // stored count, offsetting their group; the right child always uses group + 1.
                if (countsByKey.containsKey(joinOperator.toString() + treeLevel)) {
                    group = group + (Integer) countsByKey.get(joinOperator.toString() + treeLevel);
                    countsByKey.put((joinOperator.toString() + treeLevel), group);
                } else
                    countsByKey.put((joinOperator.toString() + treeLevel), group + 1);
                left = pushConditionRecursive(jc.d(), group, allowPush, treeLevel + 1, false);
                right = pushConditionRecursive(jc.c(), group + 1, allowPush, treeLevel + 1, false);
            } else if (joinOperator == esb.Or) {

                // An OR branch can be pushed only when its child is a plain comparison or another
                // OR; otherwise that side is blocked.
                boolean orChildrenSquential = (jc.d() instanceof irb)
                        || (jc.d() instanceof yqb && ((yqb) jc.d()).e() == esb.Or);


                left = pushConditionRecursive(jc.d(), group, allowPush && orChildrenSquential, treeLevel + 1, false);

                orChildrenSquential = (jc.c() instanceof irb)
                        || (jc.c() instanceof yqb && ((yqb) jc.c()).e() == esb.Or);
                right = pushConditionRecursive(jc.c(), group, allowPush && orChildrenSquential, treeLevel + 1, false);
            }
            // Returns true only if both sides were pushed; a join operator other than AND or OR
            // returns false.
            return left && right;
        } else if (condition instanceof crb) {
            crb notc = ((crb) condition);
            // NOT is passed down as a flag, which only affects a LIKE directly beneath it.
            return pushConditionRecursive(notc.c(), group, allowPush, treeLevel + 1, true);

        } else if (condition instanceof zqb || condition instanceof arb) { // is null
            // Both null-test types are cast to arb, so a zqb that is not an arb throws
            // ClassCastException.
            Object iNull = ((arb) condition).f();
            if (iNull instanceof ltb) {
                unsupportedConditions.add(((arb) condition).f());
            } else {
                unsupportedConditions.add(condition);
            }
            return false;
        } else if (condition instanceof irb) {
            irb bc = (irb) condition;
            kzb curCol = new kzb();

            kzb cv = new kzb();
            String ct = bc.n();
            if (not && yef.m(ct, "LIKE")) // Negated LIKE.
            {
                ct = "NOT LIKE";
            }

            // IN, blocked branches, and unresolvable columns are recorded as unsupported, not
            // pushed.
            if (!allowPush ||
                    yef.m(ct, "IN") ||
                    !avb.a(bc, curCol, cv, columnResolver, bc.k(),
                            "OTHER:INTERNALNAME")) {
                unsupportedConditions.add(bc.f() instanceof qrb ? bc.f() : bc);
                return false;
            }

            rmb columnMeta = curCol.c;
            // Checks whether required column is included in the filter.
            if (!hasRequiredColumn && curCol.c.t())
                hasRequiredColumn = true;

            String rc = tableConfig.a("OTHER:REQUIRED_COLUMN_NAMES");
            if (!yef.H(rc)) {
                // Check if there's a configured required column, and that's different than the Id column
                boolean isRequired = isRequiredColumn(yef.b(getParamName(columnMeta), "_", ""));
                // With required columns configured, strict mode rejects every other column, and
                // required ones accept only EQUAL or IN.
                if ((strictMode && !isRequired) ||
                        (isRequired && (bc.k() != smb.EQUAL && bc.k() != smb.IN))) {
                    unsupportedConditions.add(bc);
                    return false;
                }
            }


            String name = getParamName(columnMeta);
            String strVal = "";
            if (curCol.c != null && yef.c(curCol.c.a("OTHER:FILTERABLE"), false)) {
                // List values are joined with commas, so a, b, c gives "a,b,c".
                if (cv.b() == avb.a.LIST) {
                    for (String v : cv.d()) {
                        if (yef.H(strVal))
                            strVal += v;
                        else
                            strVal += "," + v;
                    }
                } else {
                    // Date values are normalized by formatDate, and a value it cannot parse
                    // becomes null.
                    if (curCol.c.i() == Types.TIMESTAMP || curCol.c.i() == Types.DATE)
                        // Convert date into yyyy-MM-dd[ HH:mm:ss]
                        strVal = formatDate(cv.a_3);
                    else
                        strVal = cv.a_3;

                    if (columnMeta.t()
                            ||
                            this.isRequiredColumn(columnMeta.g())) // when the filter's field is a required column
                    {
                        String selectName = yef.j(columnMeta.a("OTHER:SELECTPARAM"), name);
                        // The searchCriteria must not use productSku when filtering by Item Id.
                        if (yef.m(selectName, "productSku"))   // SearchCriteria param name
                            if (yef.m(columnMeta.g(), "ItemId"))  // Query column name
                                selectName = name;  // productSku is replaced by the column's configured parameter name.
                        lastFilter = new wef(selectName, strVal);

                        selectedFilters.add(lastFilter);

                    }
                }

                // The filter key drops underscores from the parameter name, so "entity_id" becomes
                // "entityid".
                filters.add(new wef(yef.b(name, "_", ""), strVal, yef.G(curCol.a_3), ct));

                addToGroup(group, new nbf(curCol.c, strVal, ct));

                return true;
            }
            // Not supported conditions
            unsupportedConditions.add(condition);
        } else {
            unsupportedConditions.add(condition);
        }

        return false;
    }

    private void addToGroup(int i, nbf gfi) {


        // An index past the end always appends a new group at the end, so gaps in group indexes
        // collapse.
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
     * Name precedence: the statement-specific SELECT or UPDATE parameter, then INTERNALNAME, then
     * the column name.
     */
    private String getParamName(rmb columnMeta) {
        String name;
        if (statement instanceof htb ||
                statement instanceof krb) {
            if (!yef.H(columnMeta.a("OTHER:SELECTPARAM")))
                name = columnMeta.a("OTHER:SELECTPARAM");
            else
                name = columnMeta.a("OTHER:INTERNALNAME");
        } else if (statement instanceof ttb) {

            if (!yef.H(columnMeta.a("OTHER:UPDATEPARAM")))
                name = columnMeta.a("OTHER:UPDATEPARAM");
            else
                name = columnMeta.a("OTHER:INTERNALNAME");

        } else {
            name = columnMeta.a("OTHER:INTERNALNAME");
        }
        if (yef.H(name))
            name = columnMeta.g();
        return name;
    }

    private String formatDate(String strVal) {

        if (strVal == null)
            return null;

        String result = null;
        rdf d;
        // Values shorter than 10 characters return null; values longer than 12 characters keep the
        // time part.
        if (strVal.length() >= 10) {

            try {
                d = rdf.a(strVal).d();
            } catch (Exception e) {
                return null;
            }

            if (strVal.length() > 12) { // 2017-03-15 03:00:00
                result = d.b("yyyy-MM-dd HH:mm:ss");
            } else {
                result = d.b("yyyy-MM-dd");
            }
        }
        return result;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public String getDeletedId() {
        return deletedId;
    }

    public wef getLastFilter() {
        return lastFilter;
    }

    public ArrayList<wef> getSelectedFilters() {
        return selectedFilters;
    }

    /*
    Uses:
    searchCriteria[sortOrders][*][field]
    searchCriteria[sortOrders][*][direction]
    */
    public boolean addSortOrder(usb so) {
        // so.e() being true skips the sort; the sort is also skipped unless the matched URL
        // template declares both sortOrders[0] field and direction parameters.
        if (so.e())
            return false;
        else
        {
            try {
                ArrayList<String> sparams = this.findSortParams();
                if (sparams == null || sparams.isEmpty())
                    return false;

                boolean field = false, direction = false;

                    for(String is : sparams)
                    {
                        if (!field)
                            field = yef.m(is, "searchCriteria[sortOrders][0][field]");
                        if (!direction)
                            direction = yef.m(is, "searchCriteria[sortOrders][0][direction]");
                    }

                if (!direction || !field)
                    return false;

                String sortField = getUrlParamName(avb.a(so.a(), this.columnResolver));

                // Each accepted sort uses the next index, starting at 0.
                queryParams.add(new wef("searchCriteria[sortOrders][" + sortIndex + "][field]", sortField));
                queryParams.add(new wef("searchCriteria[sortOrders][" + sortIndex + "][direction]",
                        (so.b() == dqb.Asc) ? "asc" : "desc"));

                sortIndex++;
                return true;

            } catch(aqe ex) { return false; }

        }
    }

    private ArrayList<String> findSortParams() throws aqe {

        rbf params = rbf.a(tableConfig.a("OTHER:SELECTURL"));
        String[] urls = params.a();
        String url = buildUrl(dub.SELECT, urls);

        String urlPattern = null;

        for(int i = 0; i < urls.length; i++)
        {
            String s = urls[i];
            // Each {placeholder} becomes [^/]+, so "/orders/{id}" matches "/orders/5".
            String replacePattern = s.replaceAll("\\{[^/]+\\}", "[^/]+");

            String pattern =  "^" + replacePattern + "$";

            xdf reg = new xdf(pattern);
            if (reg.a(url))
            {
                urlPattern = s;
                break;
            }

        }

        if (urlPattern  != null)
            return params.b(urlPattern);
        return null;

    }

    public List<wef> getQueryParams()
    {
        return queryParams;
    }

    protected static String getUrlParamName(rmb column) {
        String urlParamName = column.a("OTHER:URLPARAMNAME");
        // Falls back to the lower-cased INTERNALNAME.
        if (yef.H(urlParamName))
            urlParamName = column.a("OTHER:INTERNALNAME").toLowerCase();
        return urlParamName;
    }

    public ArrayList getUnsupportedConditions() {
        return unsupportedConditions;
    }

    // Searches for a column within condition
    protected boolean containsColumn(prb condition, String requiredColumn) throws aqe {
        boolean res = false;

        // Searches both sides of joins for an EQUAL comparison on the required column with a trb
        // on one side, and sets requiredFound on a match.
        if (condition == null)
            return false;

        if (condition instanceof yqb) {
            yqb jc = ((yqb) condition);
            res = containsColumn(jc.c(), requiredColumn);
            if (res) return true;
            res = containsColumn(jc.d(), requiredColumn);
        } else if (condition instanceof irb) {

            irb bc = (irb) condition;
            kzb curCol = new kzb();
            kzb cv = new kzb();


            boolean resolved = avb.a(bc, curCol, cv, columnResolver, bc.k(),
                    "OTHER:INTERNALNAME");


            if (resolved) {
                boolean right_side_meta_val = bc.e() instanceof trb || bc.f() instanceof trb;

                rmb columnMeta = curCol.c;

                if (bc.k() == smb.EQUAL
                        && right_side_meta_val
                        && yef.m(yef.b(getParamName(columnMeta), "_", ""), requiredColumn)) {
                    requiredFound = true;
                    return true;
                }
            }
        }

        return res;
    }

    private boolean isRequiredColumn(String column) {
        String required = tableConfig.a("OTHER:REQUIRED_COLUMN_NAMES");

        // Specific configuration for DELETE or UPDATE statements.
        if (yef.H(required)) {
            // The DELETE or UPDATE specific lists apply only when REQUIRED_COLUMN_NAMES is empty.
            if (statement instanceof krb) {
                required = tableConfig.a("other:deleterequired");
            } else if (statement instanceof ttb) {
                required = tableConfig.a("other:updaterequired");
            }
        }


        if (!yef.H(required)) {
            // The list is separated by semicolons, so "Id;Sku" matches either Id or Sku.
            String[] cols = yef.a(required, ';');
            for (String col : cols) {
                if (yef.m(col, column))
                    return true;

            }
        }
        return false;
    }
}
