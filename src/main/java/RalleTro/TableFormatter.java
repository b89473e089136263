package RalleTro;

/**
 * Renders rows as a document: a header, one table per row, a footer.
 */
interface TableFormatter {
   String getFooter() throws ConnectorException;

   String getHeader(ActionParams params, String[] externalColumns) throws ConnectorException;

   /**
    * Called once for each row, between header and footer.
    */
   String getTable(ActionParams params) throws ConnectorException;
}
