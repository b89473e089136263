package RalleTro;

import java.sql.Types;
import java.time.LocalDateTime;

/**
 * Reads a column value as a SQL DATE (91), TIME (92) or TIMESTAMP (93): DATE and TIME text in the date settings'
 * pattern, TIMESTAMP text in the date-time settings' pattern. Dates and timestamps give DateTimeValue, times
 * TimeValue; values already of those types pass through, others are read from their text.
 */
public class ValueParser {
   private final DateTimeFormatSettings dateFormat;
   private final DateTimeFormatSettings dateTimeFormat;
   private final boolean useRsbTime;

   /** With useRsbTime, timestamps are marked as local time (kind 2). */
   public ValueParser(DateTimeFormatSettings dateFormat, DateTimeFormatSettings dateTimeFormat, boolean useRsbTime) {
      this.dateFormat = dateFormat;
      this.dateTimeFormat = dateTimeFormat;
      this.useRsbTime = useRsbTime;
   }

   public Object parse(Object value, int sqlType, int width) throws ConnectorException {
      // Already-parsed values come back whatever sqlType says, so a TimeValue passes through even
      // for a DATE column.
      if (value == null || value instanceof DateTimeValue || value instanceof TimeValue) {
         return value;
      }
      String text = value.toString();
      // Empty text means no value. It gives null before the type check, so it never raises the
      // unsupported-type error.
      if (text.isEmpty()) {
         return null;
      }
      if (sqlType != Types.DATE && sqlType != Types.TIME && sqlType != Types.TIMESTAMP) {
         throw ExceptionFactory.create(ErrorSource.CORE, "The conversion to data type " + sqlType + " is unsupported.");
      }
      LocalDateTime dt = (sqlType == Types.TIMESTAMP ? dateTimeFormat : dateFormat).parse(text);
      // A null from parse means the text did not fit the pattern.
      if (dt == null) {
         throw ExceptionFactory.create(ErrorSource.CORE, "The value '" + text + "' is not a valid date or time.");
      }
      if (sqlType == Types.TIME) {
         return new TimeValue(dt.toLocalTime());
      }
      if (sqlType == Types.DATE) {
         // A DATE keeps only the day: a parsed 10:30 becomes 00:00.
         dt = dt.toLocalDate().atStartOfDay();
      }
      // Nanoseconds are cut to milliseconds, not rounded: 123_999_999 ns gives 123.
      DateTimeValue v = new DateTimeValue(dt.getYear(), dt.getMonthValue(), dt.getDayOfMonth(), dt.getHour(), dt.getMinute(),
         dt.getSecond(), dt.getNano() / 1_000_000);
      if (sqlType == Types.TIMESTAMP && useRsbTime) {
         v.setKind(2);
      }
      return v;
   }
}
