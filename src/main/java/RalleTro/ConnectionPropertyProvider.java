package RalleTro;

/**
 * A connection property table: 19 strings a property. Implementers override one of the two names.
 */
interface ConnectionPropertyProvider {
   default String[] getProperties() {
      return getConnectionProperties();
   }

   default String[] getConnectionProperties() {
      return getProperties();
   }
}
