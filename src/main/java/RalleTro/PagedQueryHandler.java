/*
 * Runs paged REST queries that return JSON, and emits each row while tracking the page it came
 * from. configure reads limit, resultsSoFar and isCountQuery from the context before the base
 * class configures the request. For ordinary queries, createResultHandler maps the response's
 * paging fields into row parameters. processRow then uses them to record the next page URL and to
 * stop emitting once the row limit is reached. handleError turns not-found and HTML error
 * responses into specific exceptions.
 */
package RalleTro;

public class PagedQueryHandler extends RestOperation {
   /**
    * These three hold -1 until the first row supplies real values, and they are then read only
    * once per handler.
    */
   int totalCount = -1;
   int currentPage = -1;
   int pageSize = -1;
   /**
    * Counts the rows processed by this handler. Added to resultsSoFar, it gives the running total
    * that is checked against limit.
    */
   private int fetched;
   /**
    * A value of -1 means no limit, and any other value caps the total rows across pages.
    */
   private int limit = -1;
   private int resultsSoFar = 0;
   private boolean isCountQuery = false;

   @Override
   public void processRow(ActionContext rctx) throws ConnectorException {
      ActionParams params = rctx.getParams();
      if (!this.isCountQuery) {
         // Paging values come from the mapped JSON fields set up in createResultHandler.
         if (this.totalCount == -1) {
            this.totalCount = ConfigUtils.toInt(params.get("__totalCount__", 0), -1);
         }

         if (this.currentPage == -1) {
            this.currentPage = ConfigUtils.toInt(params.get("__currentPage__", 0), -1);
         }

         if (this.pageSize == -1) {
            this.pageSize = ConfigUtils.toInt(params.get("__pageSize__", 0), -1);
         }

         ++this.fetched;
         // On the last row of a page, when more rows remain, remember the URL of the next page
         if (this.currentPage * this.pageSize < this.totalCount && this.fetched <= this.pageSize && ((JsonResultHandler)this.resultHandler).reader.getRows().size() == this.fetched && (this.limit > 0 && this.fetched + this.resultsSoFar < this.limit || this.limit == -1)) {
            String nextPageUrl = this.context.getValue("url").replace("searchCriteria[currentPage]=" + this.currentPage, "searchCriteria[currentPage]=" + (this.currentPage + 1));
            if (!ConfigUtils.isEmpty(nextPageUrl)) {
               // The stored value is the next URL followed by "|" and the running row count. With
               // 20 rows fetched and 0 before, it ends in "|20".
               rctx.setValue("rows@next", nextPageUrl + "|" + (this.fetched + this.resultsSoFar));
               ConfigParser.setValue(ConfigParser.getSettings(this.context), "nextPageUrl", nextPageUrl + "|" + (this.fetched + this.resultsSoFar));
            }
         }
      }

      // With limit 30 and resultsSoFar 20, rows are emitted only while fetched + 20 <= 30, which
      // means the first 10 rows of this page.
      if (this.limit > 0 && this.fetched + this.resultsSoFar <= this.limit || this.limit == -1) {
         rctx.emitRow();
      }

   }

   @Override
   public void configure(ActionContext rctx) throws ConnectorException {
      // Integer.parseInt throws on a non-numeric limit or resultsSoFar. Empty values leave the
      // defaults in place.
      if (!ConfigUtils.isEmpty(rctx.getValue("limit"))) {
         this.limit = Integer.parseInt(rctx.getValue("limit"));
      }

      if (!ConfigUtils.isEmpty(rctx.getValue("resultsSoFar"))) {
         this.resultsSoFar = Integer.parseInt(rctx.getValue("resultsSoFar"));
      }

      if (!ConfigUtils.isEmpty(rctx.getValue("isCountQuery"))) {
         this.isCountQuery = ConfigUtils.toBoolean(rctx.getValue("isCountQuery"), false);
      }

      super.configure(rctx);
   }

   @Override
   public ResultHandler createResultHandler() throws ConnectorException {
      String requestType = this.context.getValue("requesttype");
      boolean isTokenRequest = ConfigUtils.toBoolean(this.context.getValue("isTokenRequest"), false);
      boolean isUpdate = ConfigUtils.toBoolean(this.context.getValue("isUpdate"), false);
      boolean isDelete = ConfigUtils.equalsIgnoreCase(requestType, "delete") && !ConfigUtils.toBoolean(this.context.getValue("isBulkRequest"), false);
      boolean isRawResponse = ConfigUtils.toBoolean(this.context.getValue("userawresponse"), false);
      // Delete, token, update and raw-response requests skip JSON row parsing and get a
      // ResultTokenWriter instead.
      if (!isDelete && !isTokenRequest && !isUpdate && !isRawResponse) {
         JsonResultHandler handler = new JsonResultHandler(this.context, false);
         handler.reader.setRowListener(this);
         // These mappings copy the response's page size, current page and total count into the
         // parameters that processRow reads.
         handler.mappings.put("json/search_criteria/page_size", "__pageSize__");
         handler.mappings.put("json/search_criteria/current_page", "__currentPage__");
         handler.mappings.put("total_count", "__totalCount__");
         handler.reader.setMode(ParseMode.ROWS);
         handler.finish();
         return handler;
      } else {
         return new ResultTokenWriter(this.context, isTokenRequest, isUpdate);
      }
   }

   @Override
   public void handleError(Exception ex) throws ConnectorException {
      String errMsg = this.response.getText();
      // A 404 status, or a body containing one of the listed phrases, is treated as not found.
      boolean isNotFoundError = this.response.getStatusCode() == 404 || errMsg != null && (errMsg.contains("No Record found") || errMsg.contains("Product with SKU") || errMsg.contains("Requested entity doesn't exist") || errMsg.contains("Requested product doesn't exist"));
      // Only an HTML body on a 404 or 400 counts as a generic error. It is checked before
      // not-found and gets a fixed message about the URL and Schema settings.
      boolean isGenericError = (this.response.getStatusCode() == 404 || this.response.getStatusCode() == 400) && ConfigUtils.equalsIgnoreCase(this.response.getContentType(), "text/html; charset=UTF-8");
      if (isGenericError) {
         throw ErrorFactory.create(262146, ErrorSource.HTTP, "Something went wrong, no Magento API Data was received. verify your URL connection property is pointing to the magento2 API URL Base, or verify that the Schema property is set to Magento2 if you're connecting to a Magento2 instance.");
      } else if (isNotFoundError) {
         if (errMsg != null && errMsg.contains("\"message\":")) {
            // The +11 skips the ten characters of "message": plus the opening quote, and the text
            // is then cut at the next quote. For example, {"message":"No such entity"} gives No
            // such entity.
            errMsg = errMsg.substring(errMsg.indexOf("\"message\":") + 11);
            errMsg = errMsg.substring(0, errMsg.indexOf("\""));
         }

         throw ErrorFactory.wrap(errMsg, ex);
      } else {
         super.handleError(ex);
      }
   }

   @Override
   public void setHeaders() throws ConnectorException {
      this.request.setAcceptType("application/json");
      this.request.setContentType("application/json");
   }

   @Override
   public void handleResponse(String respStream) throws ConnectorException {
      super.handleResponse(respStream);
      // Token requests accept a 401 status without treating it as an error. This is set after the
      // base class has handled the response.
      if (ConfigUtils.toBoolean(this.context.getValue("isTokenRequest"), false)) {
         this.request.setAllowErrors(true);
         this.request.setAllowedStatusCodes("401");
      }

   }
}
