/*
 * Keeps the Properties of an open connection and builds its two date format settings once, when it
 * is constructed. Boolean lookups, including those made by option name, go through
 * ConfigUtils.toBoolean.
 */
package RalleTro;

import java.util.Properties;

/**
 * The properties of an open connection, and the date formats shared by its columns (properties DateFormat and
 * DateTimeFormat).
 */
public class ConnectionContext {
   private final Properties properties;
   private final DateTimeFormatSettings dateFormat;
   private final DateTimeFormatSettings dateTimeFormat;

   public ConnectionContext(Properties properties) {
      this.properties = properties;
      this.dateFormat = new DateTimeFormatSettings(properties.getProperty("DateFormat", "yyyy-MM-dd"));
      // The "fff" in the default pattern is fractions of a second; DateTimeFormatSettings maps 'f'
      // to java.time's 'S'.
      this.dateTimeFormat = new DateTimeFormatSettings(properties.getProperty("DateTimeFormat", "yyyy-MM-dd HH:mm:ss.fff"));
   }

   public String getProperty(String name) {
      return properties.getProperty(name);
   }

   public boolean getBooleanProperty(String name, boolean dflt) {
      return ConfigUtils.toBoolean(getProperty(name), dflt);
   }

   public boolean getOption(ConnectionOption option, boolean dflt) {
      // The property is looked up by the constant's name, so UseRSBTime reads the property
      // "UseRSBTime".
      return getBooleanProperty(option.name(), dflt);
   }

   /**
    * The same mutable instance is returned on each call, so setPattern on it changes the format
    * for every caller.
    */
   DateTimeFormatSettings getDateFormat() {
      return dateFormat;
   }

   DateTimeFormatSettings getDateTimeFormat() {
      return dateTimeFormat;
   }
}
