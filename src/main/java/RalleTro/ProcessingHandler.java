/*
 * Contract for a data-processing handler. It covers setup (bounds, parent, listener, config,
 * enabled state), parameter binding and execution against a QueryContext, and row work through
 * batch processing, reading and per-row transform, along with column, row-count, result and status
 * queries.
 */
package RalleTro;

import java.util.List;

public interface ProcessingHandler {
   void setBounds(int left, int top, int right, int bottom);

   HandlerMetadata getMetadata();

   void bindParameters(QueryContext context, int index, ColumnInfo[] columns) throws Exception;

   void setEnabled(boolean enabled) throws Exception;

   void setParent(ProcessingHandler parent);

   boolean processFlag(boolean flag) throws Exception;

   List<DataRow> processBatch(List<DataRow> rows) throws Exception;

   List<DataRow> readRows() throws Exception;

   int getRowCount();

   ColumnDescriptor[] getColumns();

   boolean validateFlag(boolean flag) throws Exception;

   boolean hasResults();

   boolean isClosed();

   void setListener(HandlerListener listener);

   DataRow transform(DataRow row) throws Exception;

   void applyConfig(HandlerConfig config) throws Exception;

   HandlerStatus getStatus();

   void execute(QueryContext context) throws Exception;
}
