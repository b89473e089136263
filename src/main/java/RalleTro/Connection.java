package RalleTro;

/**
 * A connection to the data source.
 */
public interface Connection {
   /** The connection property's value; names are case-insensitive. */
   String get(String name);

   /** The catalog name reported for the connection's tables. */
   default String getCatalogName() {
      // Read through get, so the property name's case does not matter here.
      return get("CustomizedDefaultCatalogName");
   }

   /** The schema name reported for the connection's tables. */
   default String getSchemaName() {
      return get("CustomizedDefaultSchemaName");
   }

   /** The handler of the HTTP responses of the connection's requests. */
   ResponseCallback getConfig();
}
