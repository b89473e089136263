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
      // Null stays null; any other value is written with toString.
      return value == null ? null : value.toString();
   }

   /** Makes the formatter of a connection. */
   public interface Factory {
      ValueFormatter create();
   }

   /** Formatters writing dates and times as "yyyy-MM-dd HH:mm:ss". */
   public static final Factory DEFAULT_FACTORY = () -> new ValueFormatter(new DateTimeFormatSettings("yyyy-MM-dd HH:mm:ss"));
}
