package RalleTro;

/**
 * Deletes the rows of the DELETE's source table (WHERE EXISTS (SELECT * FROM "Table#TEMP"))
 * through the store's asynchronous bulk endpoint, one request a batch; with WaitForBulkResults the
 * rows are the bulk operations' results.
 */
public class BulkDeleteTask extends RestQueryTask implements ActionInterface {
   @Override
   public void execute(ActionContext context) throws ConnectorException {
      init(context);
      String url = buildDeleteUrl();
      for (String batch : readRecordsAsJson()) {
         request.put("url", url);
         request.put("requesttype", "DELETE");
         request.put("isBulkRequest", "true");
         request.put("repeatelementxpath", "/json");
         request.put("postdata", batch);
         bulkUuids.add(connector.runQuery(new PagedQueryHandler(), request)[0].get("bulk_uuid"));
      }
      pollBulkStatus();
      for (ActionParams result : results) {
         connector.getRow().putAll(result.getValues());
         connector.addRow();
      }
   }

   @Override
   public String loadQuery() {
      return null;
   }
}
