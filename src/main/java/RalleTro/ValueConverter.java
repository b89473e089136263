package RalleTro;

import java.sql.Types;

/**
 * Base of the per-column value converters: the column, and the parser and formatter set up from the
 * connection's date formats.
 */
public abstract class ValueConverter {
   protected ColumnInfo column;
   protected ValueParser parser;
   protected ValueFormatter formatter;
   private boolean useRsbTime;

   /** The connection's shared date settings: copy before changing. */
   protected static DateTimeFormatSettings getDateFormatter(ConnectionContext conn) {
      return conn.getDateFormat();
   }

   /** The connection's shared date-time settings: copy before changing. */
   protected static DateTimeFormatSettings getDateTimeFormatter(ConnectionContext conn) {
      return conn.getDateTimeFormat();
   }

   /** Whether the comma-separated list holds the type name, ignoring case and blanks. */
   protected static boolean containsTypeName(String list, String typeName) {
      if (list == null) {
         return false;
      }
      // For example, " int , Varchar" holds varchar; an empty item never matches a non-empty name.
      for (String item : list.split(",")) {
         if (item.trim().equalsIgnoreCase(typeName)) {
            return true;
         }
      }
      return false;
   }

   /** Timestamps are written with the date-time settings, dates and times with the date settings. */
   protected void initialize(ColumnInfo column, DateTimeFormatSettings dateFormat, DateTimeFormatSettings dateTimeFormat) {
      this.column = column;
      // Call setUseRsbTime before initialize: the parser takes the flag's value now, and later
      // changes do not reach it.
      this.parser = new ValueParser(dateFormat, dateTimeFormat, useRsbTime);
      // Only TIMESTAMP columns use the date-time settings; DATE, TIME and every other type use the
      // date settings.
      this.formatter = new ValueFormatter(column.getDataType() == Types.TIMESTAMP ? dateTimeFormat : dateFormat);
   }

   protected void setUseRsbTime(boolean useRsbTime) {
      this.useRsbTime = useRsbTime;
   }

   public abstract Object convert(Object value, int targetDataType, int columnWidth) throws ConnectorException;
}
