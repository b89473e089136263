/*
 * Builds and runs converters for DATE, TIME and TIMESTAMP columns. create picks the converter
 * class and formatter settings from the column's SQL type and the connection properties, then sets
 * the value returned for null or empty input. convert parses the raw value and either formats it
 * as text or reshapes it between date, time and timestamp forms.
 */
package RalleTro;

import java.sql.Types;

public class DateValueConverter extends ValueConverter {
   /**
    * This value is year 1, January 1, midnight. It is returned in place of null when
    * MinimumDateTime is set or the column is not nullable.
    */
   private static DateTimeValue MIN_DATE_TIME = new DateTimeValue(1, 1, 1, 0, 0, 0, 0);
   private DateTimeValue nullDefault;
   protected boolean keepRawString;

   public static DateValueConverter create(ConnectionContext conn, ColumnInfo column) throws ConnectorException {
      if (conn == null) {
         throw new IllegalArgumentException("Parameter conn is null");
      } else {
         DateTimeFormatSettings dateFormatter = getDateFormatter(conn);
         DateTimeFormatSettings dateTimeFormatter = getDateTimeFormatter(conn);
         // The MinimumDateTime property defaults to false, which leaves the choice of null default
         // to the column's nullability.
         boolean minDateTime = conn.getBooleanProperty("MinimumDateTime", false);
         DateValueConverter converter = null;
         switch (column.getDataType()) {
            case Types.DATE:
               converter = new DateValueConverter();
               // The formatter is copied before its pattern changes, so the formatter taken from
               // the connection keeps its own pattern.
               dateFormatter = dateFormatter.copy();
               dateFormatter.setPattern("yyyy-MM-dd");
               break;
            case Types.TIME:
               converter = new TimeValueConverter();
               dateFormatter = dateFormatter.copy();
               dateFormatter.setPattern("HH:mm:ss.fff");
               // Raw strings are kept only when the KeepRawStringDataTypes property lists TIME.
               converter.keepRawString = containsTypeName(conn.getProperty("KeepRawStringDataTypes"), "TIME");
               break;
            case Types.TIMESTAMP:
               converter = new DateValueConverter();
               converter.setUseRsbTime(conn.getOption(ConnectionOption.UseRSBTime, false));
               if (ConfigUtils.toBoolean(column.getAttribute("useIndependentTime"), false)) {
                  dateTimeFormatter = dateTimeFormatter.copy();
                  // Columns marked useIndependentTime get a copied formatter with time-zone
                  // conversion turned off, and other TIMESTAMP columns keep the shared one.
                  dateTimeFormatter.setConvertTimeZone(false);
               }
               break;
            default:
               break;
         }

         converter.initialize(column, dateFormatter, dateTimeFormatter);
         // MinimumDateTime overrides nullability. Without it, a nullable column returns null for
         // empty input and a non-nullable one returns MIN_DATE_TIME.
         if (minDateTime) {
            converter.nullDefault = MIN_DATE_TIME;
         } else if (column != null) {
            converter.nullDefault = column.isNullable() ? null : MIN_DATE_TIME;
         }

         return converter;
      }
   }

   @Override
   public Object convert(Object value, int targetDataType, int columnWidth) throws ConnectorException {
      int sourceDataType = this.column.getDataType();
      // A VARCHAR target always goes through a parse and then a format, whatever the source type.
      if (targetDataType == Types.VARCHAR) {
         Object obj = this.parser.parse(value, sourceDataType, columnWidth);
         return this.formatter.format(obj);
      } else if (sourceDataType == Types.TIMESTAMP && targetDataType == Types.TIME) {
         DateTimeValue dt = (DateTimeValue)this.parser.parse(value, Types.TIMESTAMP, columnWidth);
         if (dt == null) return this.nullDefault;
         int hour = dt.getHour();
         // Only the time of day is kept, set on the date 0001-01-01.
         DateTimeValue newDt = new DateTimeValue(1, 1, 1, hour, dt.getMinute(), dt.getSecond(), dt.getMillisecond());
         newDt.setKind(2);
         return newDt;
      } else if (value != null && (!(value instanceof String) || !ConfigUtils.isEmpty((String)value))) {
         Object ret;
         if (sourceDataType == Types.DATE && targetDataType == Types.TIMESTAMP) {
            return this.parser.parse(value, sourceDataType, columnWidth);
         } else if (sourceDataType == Types.TIME && targetDataType == Types.TIMESTAMP) {
            ret = this.parser.parse(value, Types.TIME, columnWidth);
            if (ret instanceof DateTimeValue) {
               DateTimeValue dt = (DateTimeValue)ret;
               // A time is placed on 1900-01-01, so a parsed 13:45:10.250 becomes 1900-01-01
               // 13:45:10.250. This works whether the parser returned a DateTimeValue or a
               // TimeValue.
               return new DateTimeValue(1900, 1, 1, dt.getHour(), dt.getMinute(), dt.getSecond(), dt.getMillisecond());
            } else {
               if (ret instanceof TimeValue) {
                  TimeValue t = (TimeValue)ret;
                  return new DateTimeValue(1900, 1, 1, t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond());
               }

               return ret;
            }
         } else if (sourceDataType == Types.TIME && targetDataType == Types.DATE) {
            throw ExceptionFactory.create(ErrorSource.CORE, "The conversion from time to DATE is unsupported.");
         } else {
            // Every remaining pair, including a same-type conversion, is parsed straight into the
            // target type.
            return this.parser.parse(value, targetDataType, columnWidth);
         }
      } else {
         return this.nullDefault;
      }
   }
}
