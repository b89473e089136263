package RalleTro;

import java.time.LocalDateTime;

/**
 * A date and time of day to the millisecond, with a kind: 0 unspecified, 1 UTC, 2 local time.
 */
public class DateTimeValue {
   private final LocalDateTime value;
   private int kind;

   public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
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
}
