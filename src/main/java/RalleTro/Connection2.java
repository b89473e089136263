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
}
