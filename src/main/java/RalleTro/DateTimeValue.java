package RalleTro;

import java.time.LocalDateTime;

/**
 * A date and time of day to the millisecond, with a kind: 0 unspecified, 1 UTC, 2 local time.
 */
public class DateTimeValue {
   private final LocalDateTime value;
   private int kind;

   public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
      // Milliseconds become nanoseconds, so 250 ms is 250,000,000 ns; fields out of range throw,
      // as LocalDateTime.of does.
      this.value = LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1_000_000);
   }

   public int getHour() {
      return value.getHour();
   }

   public int getMinute() {
      return value.getMinute();
   }

   public int getSecond() {
      return value.getSecond();
   }

   public int getMillisecond() {
      // Finer digits are dropped: 123,456,789 ns gives 123.
      return value.getNano() / 1_000_000;
   }

   public int getKind() {
      return kind;
   }

   public void setKind(int kind) {
      this.kind = kind;
   }

   public LocalDateTime toLocalDateTime() {
      return value;
   }

   /** Reads a date, or a date and time, in ISO form ("2017-03-15", "2017-03-15 03:00:00"); throws for other text. */
   public static DateTimeValue parse(String text) {
      // The pattern is tried first, then the ISO forms. A date alone gives midnight, and an offset
      // is converted to the JVM's zone.
      LocalDateTime t = new DateTimeFormatSettings("yyyy-MM-dd HH:mm:ss").parse(text);
      if (t == null)
         throw new IllegalArgumentException("Not a date: " + text);
      // The kind is left at 0, unspecified.
      return new DateTimeValue(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(), t.getNano() / 1_000_000);
   }

   /** The value written in a java.time pattern such as "yyyy-MM-dd HH:mm:ss". */
   public String format(String pattern) {
      return new DateTimeFormatSettings(pattern).format(value);
   }
}
