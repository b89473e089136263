package RalleTro;

/**
 * A connection whose properties can also be written.
 */
public interface Connection2 extends Connection {
   String getProperty(String name);

   void setProperty(String name, String value);

   /** The property as a boolean; the default when it is unset. */
   default boolean getBooleanSetting(String name, boolean dflt) {
      return ConfigUtils.toBoolean(getProperty(name), dflt);
   }

   /** How the connection's values are written as text. */
   default ValueFormatter getValueFormatter() {
      return ValueFormatter.DEFAULT_FACTORY.create();
   }

   // Access and HTTP settings for the order actions.

   /**
    * Throws when the connection is Readonly and the action's operations ("update,upsert",
    * "insert"...) include one other than select.
    */
   default void checkAccess(String operations, String action) throws ConnectorException {
      // An empty operations string splits into one empty operation, which is not select and throws
      // when read-only.
      for (String operation : operations.split(",")) {
         // Each operation is trimmed and compared ignoring case, so "update, Select" is refused on
         // its update part.
         if (ConfigUtils.toBoolean(getProperty("Readonly"), false) && !operation.trim().equalsIgnoreCase("select")) {
            throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "The {0} action is not allowed: the connection is read-only.", action);
         }
      }
   }

   /** The connection's properties, as params. */
   ActionParams getProperties();

   /** The connection's settings for HTTP calls, as call params. */
   default ActionParams getSettings() {
      ActionParams settings = new ActionParams();
      ConfigParser.applyConnection(settings, this);
      return settings;
   }
}
