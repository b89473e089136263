package RalleTro;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the connection's settings into a call's params and keeps values shared between calls.
 */
public final class ConfigParser {
   private ConfigParser() {
   }

   /** Copies the connection's HTTP settings that the request uses (its timeout) into the params. */
   public static void applyConnection(ActionParams config, Connection2 connection) {
      if (!ConfigUtils.isEmpty(connection.getProperty("Timeout"))) {
         config.set("timeout", connection.getProperty("Timeout"));
      }
   }

   /** The settings shared by the context and the calls it makes. */
   public static ActionParams getSettings(ActionContext ctx) {
      return ctx.getSettings();
   }

   public static void setValue(ActionParams settings, String name, String value) {
      settings.set(name, value);
   }

   // The table and column catalogue of each connection: the rows RestTableMetadata and
   // CatalogMetadataSource give, made the first time the connection looks a table up.

   private static final Map<Connection, Map<String, TableConfig>> tables = new WeakHashMap<>();
   private static final Map<Connection, Map<String, TableMetadata>> columns = new WeakHashMap<>();

   /**
    * The catalogue row of the table (name ignoring case); a table not in the catalogue has no
    * attributes. With create, the connection's table catalogue is made when it has none yet;
    * without, an unmade catalogue gives null.
    */
   public static synchronized TableConfig loadTableConfig(ActionContext ctx, String table, boolean create) throws ConnectorException {
      Connection connection = (Connection) ctx.getObject("connection");
      if (!tables.containsKey(connection)) {
         if (!create) {
            return null;
         }
         Map<String, TableConfig> found = new HashMap<>();
         for (ActionParams row : runCatalogue(connection, new RestTableMetadata())) {
            TableConfig config = new TableConfig(row.get("TableName"));
            for (String name : row.names()) {
               config.setAttribute(name, row.get(name));
            }
            found.put(row.get("TableName").toLowerCase(), config);
         }
         tables.put(connection, found);
      }
      TableConfig config = tables.get(connection).get(table.toLowerCase());
      return config != null ? config : new TableConfig(table);
   }

   /** The columns of the table (name ignoring case), made for the connection when it has none yet. */
   public static synchronized TableMetadata loadMetadata(ActionContext ctx, String table) throws ConnectorException {
      Connection connection = (Connection) ctx.getObject("connection");
      if (!columns.containsKey(connection)) {
         Map<String, List<ColumnInfo>> found = new HashMap<>();
         for (ActionParams row : runCatalogue(connection, new CatalogMetadataSource())) {
            ColumnInfo column = new ColumnInfo(row.get("TableName"), row.get("ColumnName"), sqlType(row.get("DataTypeName")),
                  !"false".equalsIgnoreCase(row.get("IsNullable")));
            for (String name : row.names()) {
               column.setAttribute(name, row.get(name));
            }
            found.computeIfAbsent(row.get("TableName").toLowerCase(), t -> new ArrayList<>()).add(column);
         }
         Map<String, TableMetadata> metadata = new HashMap<>();
         found.forEach((name, list) -> metadata.put(name, new TableMetadata(list)));
         columns.put(connection, metadata);
      }
      return columns.get(connection).getOrDefault(table.toLowerCase(), new TableMetadata(new ArrayList<>()));
   }

   /** Runs the catalogue action on its own context for the connection and returns its rows. */
   private static List<ActionParams> runCatalogue(Connection connection, ActionInterface action) throws ConnectorException {
      ActionContext ctx = new ActionContext();
      ctx.setObject("connection", connection);
      action.execute(ctx);
      return ctx.getRows();
   }

   /** The java.sql.Types code of a catalogue data type name. */
   private static int sqlType(String dataType) {
      switch (String.valueOf(dataType).toLowerCase()) {
         case "integer": return Types.INTEGER;
         case "double": return Types.DOUBLE;
         case "boolean": return Types.BOOLEAN;
         case "datetime": return Types.TIMESTAMP;
         default: return Types.VARCHAR;
      }
   }

   /** Whether the request's "TableType" list (every type when unset) names tables. */
   public static boolean isTablesRequested(ActionContext ctx) {
      return isTypeRequested(ctx, "TABLE");
   }

   public static boolean isViewsRequested(ActionContext ctx) {
      return isTypeRequested(ctx, "VIEW");
   }

   private static boolean isTypeRequested(ActionContext ctx, String type) {
      String types = ctx.getValue("TableType");
      return ConfigUtils.isEmpty(types) || Arrays.asList(types.toUpperCase().replace(" ", "").split(",")).contains(type);
   }

   /** Whether a compared value is one value or a list (IN). */
   public enum ValueKind {
      SINGLE,
      LIST
   }

   /** The statement kind's name for messages ("SELECT", "DELETE"...). */
   public static String operationName(OperationType operation) {
      return operation.name();
   }

   /** Gives each result's mapped values the output names, whatever case they were set with. */
   public static void bindResults(ParamMapping[] mappings, ResultSetProvider provider, Vector<ActionParams> results) {
      for (ActionParams result : results) {
         for (ParamMapping mapping : mappings) {
            String value = result.get(mapping.source);
            result.remove(mapping.source);
            result.set(mapping.target, value);
         }
      }
   }

   public static String getValue(ActionParams settings, String name) {
      return settings.get(name);
   }

   /** buildUrl with only the "=" filters (and the attributes without an operator) filling the placeholders. */
   public static String buildUrl(List<QueryAttribute> filters, String[] templates) {
      return buildUrl(filters, templates, false);
   }

   /**
    * Picks the template whose {param} placeholders can all be filled from the filters (names match
    * ignoring case and "_"), the one with the most placeholders first, and fills it. With anyOperator
    * every filter may fill a placeholder, else only those with the "=" operator or none. When no template
    * can be filled, the first one comes back unchanged.
    */
   public static String buildUrl(List<QueryAttribute> filters, String[] templates, boolean anyOperator) {
      String best = null;
      int bestCount = -1;
      for (String template : templates) {
         Matcher m = PLACEHOLDER.matcher(template);
         StringBuffer sb = new StringBuffer();
         int count = 0;
         boolean filled = true;
         while (m.find()) {
            count++;
            QueryAttribute f = findFilter(filters, m.group(1), anyOperator);
            if (f == null || f.value == null) {
               filled = false;
               break;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(URLEncoder.encode(f.value, StandardCharsets.UTF_8).replace("+", "%20")));
         }
         if (filled && count > bestCount) {
            m.appendTail(sb);
            best = sb.toString();
            bestCount = count;
         }
      }
      return best != null ? best : templates[0];
   }

   private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}/]+)\\}");

   private static QueryAttribute findFilter(List<QueryAttribute> filters, String param, boolean anyOperator) {
      for (QueryAttribute f : filters) {
         if ((anyOperator || f.operator == null || "=".equals(f.operator))
               && ConfigUtils.equalsIgnoreCase(ConfigUtils.replace(f.name, "_", ""), ConfigUtils.replace(param, "_", "")))
            return f;
      }
      return null;
   }

   /** "?name=value&..." with the names as they are and the values URL-encoded. */
   public static String buildFilterQuery(List<QueryAttribute> params) {
      StringBuilder sb = new StringBuilder();
      for (QueryAttribute p : params) {
         sb.append(sb.length() == 0 ? '?' : '&').append(p.name).append('=');
         sb.append(p.value == null ? "" : URLEncoder.encode(p.value, StandardCharsets.UTF_8));
      }
      return sb.toString();
   }

   /** Sets the holder's value to the text of the expression (a constant's value, a column's name). */
   public static ColumnValue toColumnValue(QueryElement value, ColumnValue target) {
      target.value = value instanceof Expression ? ((Expression) value).getName() : value == null ? null : value.toString();
      return target;
   }

   /**
    * Splits a comparison of a column with a value (on either side): the column side goes to column
    * (its metadata, found by name or else by the attribute, and its text), the value side to value
    * (its values for IN). False when the comparison is not column against constants or the column is unknown.
    */
   public static boolean resolveComparison(ColumnRef condition, ColumnValue column, ColumnValue value, TableMetadata metadata,
         ComparisonOperator operator, String attribute) {
      Object left = condition.getExpression(), right = condition.getOperand();
      if (!(left instanceof Identifier)) {
         Object swap = left;
         left = right;
         right = swap;
      }
      if (!(left instanceof Identifier) || !(right instanceof Literal || (operator == ComparisonOperator.IN && right instanceof ExpressionList)))
         return false;
      String name = ((Identifier) left).getName();
      ColumnInfo info = metadata.getColumn(name);
      for (int i = 0; info == null && i < metadata.getColumns().size(); i++)
         if (ConfigUtils.equalsIgnoreCase(metadata.getColumns().get(i).getAttribute(attribute), name))
            info = metadata.getColumns().get(i);
      if (info == null)
         return false;
      column.column = info;
      column.value = name;
      if (right instanceof ExpressionList) {
         for (QueryElement v : (ExpressionList) right) {
            if (!(v instanceof Literal))
               return false;
            value.getValues().add(((Literal) v).getName());
         }
      } else {
         value.value = ((Literal) right).getName();
      }
      return true;
   }

   /** The column an ORDER BY expression names; throws when it is not a known column. */
   public static ColumnInfo resolveColumn(Object expression, TableMetadata metadata) throws ConnectorException {
      ColumnInfo column = expression instanceof Identifier ? metadata.getColumn(((Identifier) expression).getName()) : null;
      if (column == null)
         throw ExceptionFactory.create(ErrorSource.SQL, "Cannot sort by " + (expression instanceof Expression ? ((Expression) expression).getName() : expression) + ".");
      return column;
   }

   /** Binds the values into the query's parameters; without values the query stays as it is. */
   public static void bindParameters(QueryNode query, ParameterSet parameters, BindOptions options) throws Exception {
      if (parameters != null && parameters.size() > 0)
         query.bind(parameters);
   }

   /**
    * Maps the column's attribute (lower case) to the column's name; a column whose attribute is its
    * own name, ignoring case, is left out.
    */
   public static void collectAttribute(String attribute, java.util.Hashtable target, ColumnInfo column) {
      String value = column.getAttribute(attribute);
      if (!ConfigUtils.isEmpty(value) && !value.equalsIgnoreCase(column.getName()))
         target.put(value.toLowerCase(), column.getName());
   }

   /**
    * For a column with the aggregate attribute, adds to the request the JSON path of the element
    * (under the repeat path) and the column it fills, as further values of pathKey and nameKey.
    */
   public static void addAggregate(ColumnInfo column, ActionParams request, String attribute, String pathKey, String nameKey,
         String repeatXPath) {
      String aggregate = column.getAttribute(attribute);
      if (!ConfigUtils.isEmpty(aggregate)) {
         request.add(pathKey, repeatXPath + aggregate);
         request.add(nameKey, column.getName());
      }
   }

   /** The constant the statement's WHERE holds the column equal to, or null. */
   public static String findValue(ContextTable table, String column) {
      return findValue(table.getWhereCondition(), column);
   }

   private static String findValue(Condition c, String column) {
      if (c instanceof CompositeCondition && ((CompositeCondition) c).getOperator() == LogicalOperator.And) {
         String v = findValue(((CompositeCondition) c).getLeft(), column);
         return v != null ? v : findValue(((CompositeCondition) c).getRight(), column);
      }
      if (c instanceof ColumnRef && ((ColumnRef) c).getOperator() == ComparisonOperator.EQUAL
            && ((ColumnRef) c).getExpression() instanceof Identifier && ((ColumnRef) c).getOperand() instanceof Literal
            && ((Identifier) ((ColumnRef) c).getExpression()).getName().equalsIgnoreCase(column))
         return ((Literal) ((ColumnRef) c).getOperand()).getName();
      return null;
   }

   /** Renames each key that is a column's value of the attribute (such as its JSON name) to the column's name. */
   public static void applyMetadata(Map<String, String> row, TableMetadata metadata, String attribute) {
      for (ColumnInfo column : metadata.getColumns()) {
         String name = column.getAttribute(attribute);
         if (name != null && row.containsKey(name) && !name.equals(column.getName())) {
            row.put(column.getName(), row.remove(name));
         }
      }
   }
}
