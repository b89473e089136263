/*
 * Runs a query either parsed from the query parameter or taken pre-parsed from the context, then
 * reports its results as rows. execute builds the QueryRequest, prepares and runs it through the
 * data access delegate when one exists, hands the cursor to writeResults, and closes cursor and
 * prepared query afterwards. writeResults emits one schema row per column unless a rows@next
 * paging value was supplied, then writes each result row with one extra slot after the columns for
 * the query id.
 */
package RalleTro;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Runs a query and writes out the columns as schema rows followed by the result rows,
 * with support for paging.
 */
final class QueryExecutor 
implements RowListener, ActionInterface{
	/**
	 * Set only when the query comes pre-parsed from the context; writeResults places it in the
	 * first row's extra slot.
	 */
	private String queryId;
	/**
	 * Set by a non-empty rows@next value; while true, writeResults skips the schema rows.
	 */
	private boolean pagingEnabled = false;
  private ValueFormatter converter;

  @Override
  public String getName() {
    return "";
  }

  @Override
  public void execute(ActionContext ctx) throws ConnectorException {
    ActionParams params = ctx.getParams();

    QueryNode root = parseQuery(ctx,params.get("query"));
    String startRow = ctx.getValue("rows@next");

    if (ctx.getObject("connection") instanceof Connection2)
      converter = ((Connection2)ctx.getObject("connection")).getValueFormatter();
    else
      converter = ValueFormatter.DEFAULT_FACTORY.create();
    
    ParameterSet dictionary = new ParameterSet();
    QueryRequest stmt;

    // Without query text, the statement, parameters and query id come from context objects, and
    // every action parameter is copied into the request's property table.
    if(root == null){
      root = (QueryNode) ctx.getObject("query");      
      if (root == null)
        return;
      dictionary = (ParameterSet) ctx.getObject("parameters");
      queryId = (String) ctx.getObject("queryid");
      
      stmt = new QueryRequest(root,root.getStatement()==null ? 4 : 1,queryId);

      Hashtable lookup = new Hashtable();
      stmt.setProperties(lookup);
      Iterator keys = params.names().iterator();

      String key;
      int valCount;
      Object obj;
      
      while (keys.hasNext()){
        key = (String) keys.next();
        valCount = params.count(key);

        // A name with several values is stored as a String array; a single value is stored as get
        // returns it.
        if (valCount > 1){
          String[] vals = new String[valCount];
          for (int i=0; i < valCount; i++)
            vals[i] = params.get(key,i);
          obj = vals;
        }
        else
          obj = params.get(key);
        lookup.put(key,obj);
      }

      if (startRow != null && startRow.length() > 0){
        lookup.put("rows@next",new PagingMarker(startRow));
        pagingEnabled = true;
      }
    }
    else
      stmt = new QueryRequest(root,root.getStatement()==null ? 4 : 1);


    if (root == null)
      return;

    DataAccess da = (DataAccess) ctx.getObject("dataaccess");
    PreparedQuery qrh = null;
    DataAccess session;
    ResultCursor rs = null;

    try {
      session = da.getDelegate();

      // A non-null delegate takes over both prepare and execute, so the outer DataAccess is used
      // only when there is none.
      if(session != null){
        qrh = session.prepare(stmt);        
        rs = session.execute(qrh,dictionary, 0);
      }
      else{
        qrh = da.prepare(stmt);        
        rs = da.execute(qrh,dictionary, 0); 
      }
        
      

      rs.setRowListener(this);
      writeResults(ctx,rs);
    }catch (Exception exc){
      // Any failure, including one from writeResults, is wrapped with ErrorSource.CORE; the
      // finally block still closes the cursor before the prepared query and ignores close errors.
      throw ExceptionFactory.wrap(exc, ErrorSource.CORE);
    }
    finally {
      if (rs != null)
        try { rs.close(); } catch (Exception ex){}
      if (qrh != null)
        try { qrh.close(); } catch (Exception ex) {}
    }

  }

  public void writeResults(ActionContext ctx, ResultCursor rs)
  throws Exception{
    HashMap tally = new HashMap();
    ColumnInfo[] cols = rs.getColumns();

    if(cols == null)
      return;

    for (int i=0; i<cols.length; i++){
      ColumnInfo curr = cols[i];
      // Keys are lower-cased column names, falling back to the base column name; if two columns
      // share a lower-cased name, the later index wins.
      String key = curr.getColumnName() != null ? curr.getColumnName() : curr.getBaseColumnName();
      
      tally.put(key.toLowerCase(),i);
      
    }
    // The extra slot index equals the column count, so with three columns the query id sits at
    // index 3.
    tally.put("rows@next", cols.length);
    
    if (!pagingEnabled){
      for (int x = 0; x < cols.length; x++) {
        ColumnInfo column = cols[x];  
        ctx.setValue("Ordinal", x+"");
        ctx.setValue("@isschema", "true");
        ctx.setValue("IsKey",column.isKey() ? "true" : "false");
        ctx.setValue("NumericScale", column.getScale()+"");
        ctx.setValue("NumericPrecision", column.getPrecision()+"");
        ctx.setValue("ColumnSize",column.getColumnSize() + "");
        ctx.setValue("DataTypeName", SqlTypes.getTypeName(column.getDataType()));
        ctx.setValue("Description",column.getDescription());
        ctx.setValue("IsAutoIncrement",column.isAutoIncrement() ? "true" : "false");
        ctx.setValue("BaseCatalogName",column.getBaseCatalogName());
        ctx.setValue("BaseSchemaName",column.getBaseSchemaName());
        ctx.setValue("BaseTableName",column.getBaseTableName());
        ctx.setValue("TableName",column.getTableName());        
        ctx.setValue("BaseColumnName",column.getBaseColumnName());
        ctx.setValue("ColumnName",column.getColumnName());
        ctx.addRow();              
      }
    }

    RowWriter writer = ((RowWriterSource)ctx).getRowWriter();
    Vector curRow = null;
    boolean wroteQueryId = false;
    while(rs.next()){
      // setSize fills the vector with nulls up to cols.length + 1 so set can address every column
      // and the extra slot.
      curRow = new Vector(tally.size());
      curRow.setSize(cols.length + 1);

      for (int i=0; i<cols.length; i++){
        // Each value is fetched as VARCHAR and non-strings go through the converter.
        Object obj = rs.getValue(i,java.sql.Types.VARCHAR);
        Object str;
        
        if (!( obj instanceof String))
          str = converter.format(obj);
        else
          str = obj;
        
        curRow.set(i,str);
      }
      
      // the paging marker goes into the first row only
      if(!wroteQueryId && queryId != null){
        curRow.set(((Integer) tally.get("rows@next")).intValue(),queryId);
        wroteQueryId = true;            
      }

      RowData data = new RowData(false,tally,curRow,null);
      writer.write(new RowEvent(null,data));
    }

    if (!wroteQueryId && queryId != null && curRow != null)
      curRow.set(((Integer) tally.get("rows@next")).intValue(),queryId);
    return;
  }

  @Override
  public void onRow(Object currentRow)
  throws Exception{}
  
  private static QueryNode parseQuery(ActionContext ctx, String query) 
  throws ConnectorException{ 
    QueryNode root;
    // Empty query text returns null, which tells execute to use the pre-parsed query from the
    // context.
    if (ConfigUtils.isEmpty(query))
      return null;

    root = QueryNode.parse(query);

    // A parse without a statement fails only when it also reports an error; otherwise the root is
    // still bound and returned.
    if( null == root.getStatement())
      if (root.getError() != null)
        throw  ExceptionFactory.create(ErrorSource.CORE, ConfigUtils.getMessage(root.getError()));

    try {
      ConfigParser.bindParameters(root, (ParameterSet) ctx.getObject("parameters"), BindOptions.DEFAULT);
    }
    catch (Exception err) {
      throw ExceptionFactory.wrap(err, ErrorSource.CORE);
    }
    return root;
  }  
}
