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
         request.set("url", url);
         request.set("requesttype", "DELETE");
         request.set("isBulkRequest", "true");
         request.set("repeatelementxpath", "/json");
         request.set("postdata", batch);
         // Only the first row of each response is read for its bulk_uuid.
         bulkUuids.add(connector.runQuery(new PagedQueryHandler(), request)[0].get("bulk_uuid"));
      }
      // Polling starts only after every batch has been sent.
      pollBulkStatus();
      for (ActionParams result : results) {
         // Each result's values fill the current row before addRow emits it.
         connector.getRow().putAll(result.getValues());
         connector.addRow();
      }
   }

   @Override
   public String loadQuery() {
      return null;
   }
}
