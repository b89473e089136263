package RalleTro;

/**
 * A connection property table: 19 strings a property.
 */
interface ConnectionPropertyProvider {
   /**
    * One flat array, read in blocks of 19 strings per property.
    */
   String[] getConnectionProperties();
}
