package RalleTro;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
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

   /** Whether a compared value is one value or a list (IN). */
   public enum ValueKind {
      SINGLE,
      LIST
   }

   /** The statement kind's name for messages ("SELECT", "DELETE"...). */
   public static String operationName(OperationType operation) {
      return operation.name();
   }

   /** buildUrl with only the "=" filters filling the placeholders. */
   public static String buildUrl(List<QueryAttribute> filters, String[] templates) {
      return buildUrl(filters, templates, false);
   }

   /**
    * Picks the template whose {param} placeholders can all be filled from the filters (names match
    * ignoring case and "_"), the one with the most placeholders first, and fills it. With anyOperator
    * every filter may fill a placeholder, else only those with the "=" operator. When no template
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
         if ((anyOperator || "=".equals(f.operator))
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
}
