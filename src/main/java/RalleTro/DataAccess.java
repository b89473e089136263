package RalleTro;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * Runs SELECT statements on one table of the store through the connector's own task
 * (CategoryTreeLoader), and INSERT, UPDATE and DELETE through theirs. What the store cannot take, as SkippableTableValidator finds, is refused
 * before the statement runs: there is no engine on this side to do it.
 */
public class DataAccess implements ResultSetProvider {
   private final ActionContext context;
   private final DataAccess delegate;

   /** Data access for the connection of the context ("connection"). */
   public DataAccess(ActionContext context) {
      this(context, null);
   }

   /** Data access that hands its statements to the delegate. */
   public DataAccess(ActionContext context, DataAccess delegate) {
      this.context = context;
      this.delegate = delegate;
   }

   /** The data access statements are handed to, or null. */
   public DataAccess getDelegate() {
      return delegate;
   }

   /**
    * Checks the statement: a statement on one table, one whose every part the store can take.
    */
   public PreparedQuery prepare(QueryRequest request) throws ConnectorException {
      QueryNode node = request.getNode();
      ContextTable table = node.getTable();
      // Only a statement with a known operation on one table goes further; the message names the
      // operation when there is one.
      if (node.getOperation() == null || table == null)
         throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "{0} statement is not supported.",
               node.getOperation() == null ? "This" : ConfigParser.operationName(node.getOperation()));
      // Parts the store cannot take are refused here, before any task runs.
      ValidationResult result = new SkippableTableValidator().validate(context, table);
      // When no part is listed, the message names the WHERE condition instead.
      if (!result.isSupported())
         throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "The store cannot take {0} on {1}.",
               result.getUnsupported().isEmpty() ? String.valueOf(table.getWhereCondition()) : result.getUnsupported().toString(), table.getName());
      // An OFFSET, written alone or inside LIMIT, is refused, since nothing on this side skips
      // rows.
      if (node.getStatement() instanceof PlainSelect select
            && (select.getOffset() != null || select.getLimit() != null && select.getLimit().getOffset() != null))
         throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "The store cannot take {0} on {1}.",
               (select.getOffset() != null ? select.getOffset() : select.getLimit()).toString().trim(), table.getName());
      // TOP n PERCENT is refused; a plain TOP n goes through.
      if (node.getStatement() instanceof PlainSelect select && select.getTop() != null && select.getTop().isPercentage())
         throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "The store cannot take {0} on {1}.", select.getTop().toString().trim(), table.getName());
      return new PreparedQuery(request, table);
   }

   /**
    * Runs the query and gives its rows: the selected columns of the table (every column for "*",
    * "count" for COUNT). With maxRows, or else the query's own limit, the rows stop there.
    */
   public ResultCursor execute(PreparedQuery query, ParameterSet parameters, int maxRows) throws Exception {
      // A closed query is refused before any task runs.
      if (query.isClosed())
         throw ExceptionFactory.create(ErrorSource.CORE, "The query is closed.");
      ActionContext run = new ActionContext();
      // The run has its own context, holding only the connection, the statement and the rows@next
      // marker, so tasks see none of this context's other objects.
      run.setObject("connection", context.getObject("connection"));
      run.setObject("query", query.getRequest().getNode());
      Object marker = query.getRequest().getProperties().get("rows@next");
      // The request's rows@next is passed on to the run as a param of the same name.
      if (marker != null)
         run.getParams().set("rows@next", marker.toString());
      OperationType operation = query.getRequest().getNode().getOperation();
      // INSERT, UPDATE and DELETE return here; only SELECT reads metadata to type its columns.
      if (operation != OperationType.SELECT)
         return write(run, operation, query.getTable());
      new CategoryTreeLoader().execute(run);

      ContextTable table = query.getTable();
      // Metadata is loaded with the run's context, after the task ran.
      TableMetadata metadata = ConfigParser.loadMetadata(run, table.getName());
      List<ColumnInfo> columns = new ArrayList<>();
      for (Expression item : table.getItems()) {
         // A name the metadata lacks becomes a nullable VARCHAR column instead of failing.
         ColumnInfo c = metadata.getColumn(item.getName());
         // COUNT is checked first, so it gives one column whatever its argument.
         if (item instanceof CountFunction)
            columns.add(new ColumnInfo(table.getName(), "count", Types.INTEGER, false));
         else if (ConfigUtils.isWildcard(item.getName()))
            columns.addAll(metadata.getColumns());
         else
            columns.add(c != null ? c : new ColumnInfo(table.getName(), item.getName(), Types.VARCHAR, true));
      }
      ResultCursor cursor = cursor(columns, run.getRows());
      // A maxRows above 0 wins over the query's limit; e.g. maxRows 0 with a query limit of 10
      // stops at 10 rows. With neither above 0, rows are not cut.
      int limit = maxRows > 0 ? maxRows : query.getRequest().getNode().getMaxRows();
      return limit > 0 ? new RowLimitingResultSet(cursor, limit) : cursor;
   }

   /** The values of the columns in the rows, read by name. */
   private static ResultCursor cursor(List<ColumnInfo> columns, List<ActionParams> found) {
      List<Object[]> rows = new ArrayList<>();
      for (ActionParams r : found) {
         // Values follow the order of the columns, not the row's own order of names.
         Object[] values = new Object[columns.size()];
         for (int i = 0; i < values.length; i++)
            values[i] = r.get(columns.get(i).getName());
         rows.add(values);
      }
      return new RowListCursor(columns.toArray(new ColumnInfo[0]), rows);
   }

   // Writes: INSERT through ApiInsertOperation, UPDATE through JsonUpdateProcessor, DELETE through
   // BulkDeleteTask, which reads the rows to delete from a local table this data access keeps.

   private final Map<String, List<ActionParams>> localTables = new HashMap<>();

   /**
    * Runs the statement's task and gives its rows, each name of a row a column. A DELETE first
    * reads the keys of the rows its WHERE finds into the local table "Table#TEMP" and runs as
    * DELETE FROM Table WHERE EXISTS (SELECT * FROM "Table#TEMP").
    */
   private ResultCursor write(ActionContext run, OperationType operation, ContextTable table) throws Exception {
      if (operation == OperationType.DELETE) {
         StringBuilder keys = new StringBuilder();
         // Only the key columns are read for the rows to delete, joined as in "Id, Code".
         for (ColumnInfo c : ConfigParser.loadMetadata(run, table.getName()).getColumns())
            if (c.isKey())
               keys.append(keys.length() > 0 ? ", " : "").append(c.getName());
         Object where = ((Delete) ((QueryNode) run.getObject("query")).getStatement()).getWhere();
         ActionContext find = new ActionContext();
         find.setObject("connection", run.getObject("connection"));
         // The DELETE's WHERE is reused as text; with no WHERE, the keys of every row are read.
         find.setObject("query", QueryNode.parse("SELECT " + keys + " FROM " + table.getName() + (where == null ? "" : " WHERE " + where)));
         new CategoryTreeLoader().execute(find);
         List<ActionParams> rows = new ArrayList<>();
         for (ActionParams r : find.getRows()) {
            ActionParams row = new ActionParams();
            for (String key : keys.toString().split(", "))
               row.set(key, r.get(key));
            rows.add(row);
         }
         // Stored under the lower-cased name plus "#temp", which execute(Object) finds for
         // "Orders#TEMP". A later DELETE on the same table replaces these rows.
         localTables.put(table.getName().toLowerCase() + "#temp", rows);
         ((RestConnection) run.getObject("connection")).setResultSetProvider(this);
         // The connection was pointed at this object just before, so the EXISTS subquery on the
         // temp table is answered from localTables.
         run.setObject("query", QueryNode.parse("DELETE FROM " + table.getName() + " WHERE EXISTS (SELECT * FROM \"" + table.getName() + "#TEMP\")"));
      }
      (operation == OperationType.INSERT ? new ApiInsertOperation() : operation == OperationType.UPDATE ? new JsonUpdateProcessor() : new BulkDeleteTask())
            .execute(run);
      // The columns are the union of all returned rows' names in first-seen order, each a nullable
      // VARCHAR.
      Set<String> names = new LinkedHashSet<>();
      for (ActionParams r : run.getRows())
         names.addAll(r.names());
      List<ColumnInfo> columns = new ArrayList<>();
      for (String name : names)
         columns.add(new ColumnInfo(table.getName(), name, Types.VARCHAR, true));
      return cursor(columns, run.getRows());
   }

   /** The rows of the local table a query SELECT * FROM "name" reads; hasNext moves to the next row. */
   @Override
   public RowSet execute(Object query) {
      // The name is unquoted and lower-cased, matching how write stores it.
      List<ActionParams> rows = localTables.get(ConfigUtils.unquote(((QueryNode) query).getSource().getName()).toLowerCase());
      return new RowSet() {
         private int at = -1;

         public boolean hasNext() {
            // Each call moves one row on, so call it once per row before reading fields.
            return ++at < rows.size();
         }

         public String[] getFieldNames() {
            // Field names come from the current row.
            return rows.get(at).names().toArray(new String[0]);
         }

         public int indexOf(String name) {
            // Case-sensitive; -1 when the field is absent.
            return Arrays.asList(getFieldNames()).indexOf(name);
         }

         public String getValue(int index) {
            return rows.get(at).get(getFieldNames()[index]);
         }

         public int size() {
            // The total number of rows, not the rows left.
            return rows.size();
         }
      };
   }
}
