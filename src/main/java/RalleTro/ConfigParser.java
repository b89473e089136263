package RalleTro;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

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

   public static TableConfig loadTableInfo(ActionContext ctx, String table, boolean create) throws ConnectorException {
      return loadTableConfig(ctx, table, create);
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

   public static ActionParams getParams(ActionContext ctx) {
      return getSettings(ctx);
   }

   public static String getValue(ActionParams settings, String name) {
      return settings.get(name);
   }
}
