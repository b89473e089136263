/*
 * Wraps a LocalTime and exposes its clock fields, plus the wrapped value for formatting.
 */
package RalleTro;

import java.time.LocalTime;

/**
 * A time of day to the millisecond, without a date.
 */
public class TimeValue {
   private final LocalTime value;

   public TimeValue(LocalTime value) {
      this.value = value;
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

   /**
    * Divides the nanoseconds down and truncates, so 123,456,789 ns gives 123 ms.
    */
   public int getMillisecond() {
      return value.getNano() / 1_000_000;
   }

   public LocalTime toLocalTime() {
      return value;
   }
}
