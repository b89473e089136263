package RalleTro;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs SELECT statements on one table of the store through the connector's own task
 * (CategoryTreeLoader). What the store cannot take, as SkippableTableValidator finds, is refused
 * before the statement runs: there is no engine on this side to do it.
 */
public class DataAccess {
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

   /** Checks the statement: a SELECT on one table whose every part the store can take. */
   public PreparedQuery prepare(QueryRequest request) throws ConnectorException {
      QueryNode node = request.getNode();
      ContextTable table = node.getTable();
      if (node.getOperation() != OperationType.SELECT || table == null)
         throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "{0} statement is not supported.",
               node.getOperation() == null ? "This" : ConfigParser.operationName(node.getOperation()));
      ValidationResult result = new SkippableTableValidator().validate(context, table);
      if (!result.isSupported())
         throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "The store cannot take {0} on {1}.",
               result.getUnsupported().isEmpty() ? String.valueOf(table.getWhereCondition()) : result.getUnsupported().toString(), table.getName());
      return new PreparedQuery(request, table);
   }

   /**
    * Runs the query and gives its rows: the selected columns of the table (every column for "*",
    * "count" for COUNT). With maxRows, or else the query's own limit, the rows stop there.
    */
   public ResultCursor execute(PreparedQuery query, ParameterSet parameters, int maxRows) throws Exception {
      if (query.isClosed())
         throw ExceptionFactory.create(ErrorSource.CORE, "The query is closed.");
      ActionContext run = new ActionContext();
      run.setObject("connection", context.getObject("connection"));
      run.setObject("query", query.getRequest().getNode());
      Object marker = query.getRequest().getProperties().get("rows@next");
      if (marker != null)
         run.getParams().set("rows@next", marker.toString());
      new CategoryTreeLoader().execute(run);

      ContextTable table = query.getTable();
      TableMetadata metadata = ConfigParser.loadMetadata(run, table.getName());
      List<ColumnInfo> columns = new ArrayList<>();
      for (Expression item : table.getItems()) {
         ColumnInfo c = metadata.getColumn(item.getName());
         if (item instanceof CountFunction)
            columns.add(new ColumnInfo(table.getName(), "count", Types.INTEGER, false));
         else if (ConfigUtils.isWildcard(item.getName()))
            columns.addAll(metadata.getColumns());
         else
            columns.add(c != null ? c : new ColumnInfo(table.getName(), item.getName(), Types.VARCHAR, true));
      }
      List<Object[]> rows = new ArrayList<>();
      for (ActionParams r : run.getRows()) {
         Object[] values = new Object[columns.size()];
         for (int i = 0; i < values.length; i++)
            values[i] = r.get(columns.get(i).getName());
         rows.add(values);
      }
      ResultCursor cursor = new RowListCursor(columns.toArray(new ColumnInfo[0]), rows);
      int limit = maxRows > 0 ? maxRows : query.getRequest().getNode().getMaxRows();
      return limit > 0 ? new RowLimitingResultSet(cursor, limit) : cursor;
   }
}
