package RalleTro;

/**
 * Writes date and time values as text in the pattern of its settings; other values as their text.
 */
public class ValueFormatter {
   private final DateTimeFormatSettings settings;

   public ValueFormatter(DateTimeFormatSettings settings) {
      this.settings = settings;
   }

   public Object format(Object value) {
      if (value instanceof DateTimeValue) {
         return settings.format(((DateTimeValue)value).toLocalDateTime());
      }
      if (value instanceof TimeValue) {
         return settings.format(((TimeValue)value).toLocalTime());
      }
      return value == null ? null : value.toString();
   }
}
