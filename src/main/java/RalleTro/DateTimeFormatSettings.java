package RalleTro;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;

/**
 * How dates and times are written as text: a pattern (letters as in java.time, with "f" for fractions of a
 * second), and whether a parsed offset is converted to the local time zone or dropped.
 */
public class DateTimeFormatSettings {
   /** ISO forms read when the text does not fit the pattern: date, time, both (with T or a space), offset. */
   private static final DateTimeFormatter ISO = new DateTimeFormatterBuilder()
      .optionalStart().append(DateTimeFormatter.ISO_LOCAL_DATE).optionalEnd()
      .optionalStart()
      .optionalStart().appendLiteral('T').optionalEnd()
      .optionalStart().appendLiteral(' ').optionalEnd()
      .append(DateTimeFormatter.ISO_LOCAL_TIME)
      .optionalStart().appendOffsetId().optionalEnd()
      .optionalEnd()
      .toFormatter().withResolverStyle(ResolverStyle.STRICT);

   private String pattern;
   private boolean convertTimeZone = true;

   public DateTimeFormatSettings(String pattern) {
      this.pattern = pattern;
   }

   public DateTimeFormatSettings copy() {
      DateTimeFormatSettings c = new DateTimeFormatSettings(pattern);
      // The copy is separate, so later setters on either do not affect the other.
      c.convertTimeZone = convertTimeZone;
      return c;
   }

   public void setPattern(String pattern) {
      this.pattern = pattern;
   }

   public void setConvertTimeZone(boolean convertTimeZone) {
      this.convertTimeZone = convertTimeZone;
   }

   private DateTimeFormatter formatter() {
      // Every f becomes S and every y becomes u, also inside quoted literals. u is the proleptic
      // year, which STRICT resolving needs, since yyyy fails there without an era. The formatter
      // is built anew on each call.
      return DateTimeFormatter.ofPattern(pattern.replace('f', 'S').replace('y', 'u')).withResolverStyle(ResolverStyle.STRICT);
   }

   /**
    * Reads text in the pattern, or else in an ISO form. A missing date is 0001-01-01, a missing time midnight.
    * Returns null when the text is neither.
    */
   LocalDateTime parse(String text) {
      TemporalAccessor t;
      try {
         // The text is trimmed before both attempts.
         t = formatter().parse(text.trim());
      } catch (DateTimeParseException e) {
         try {
            // Reached only when the pattern fails; text that fits the pattern is never read as
            // ISO.
            t = ISO.parse(text.trim());
         } catch (DateTimeParseException e2) {
            return null;
         }
      }
      LocalDate date = t.query(TemporalQueries.localDate());
      LocalTime time = t.query(TemporalQueries.localTime());
      // E.g. "10:30" read as ISO gives 0001-01-01T10:30, and "2017-03-15" gives that day at
      // midnight.
      LocalDateTime dt = LocalDateTime.of(date == null ? LocalDate.of(1, 1, 1) : date, time == null ? LocalTime.MIDNIGHT : time);
      ZoneOffset offset = t.query(TemporalQueries.offset());
      // With conversion on, the instant moves to the JVM's default zone: 12:00+02:00 gives 10:00
      // in a UTC JVM. With it off, the offset is dropped and 12:00 is kept.
      if (offset != null && convertTimeZone) {
         dt = OffsetDateTime.of(dt, offset).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
      }
      return dt;
   }

   String format(TemporalAccessor value) {
      // Only the pattern is used; a value lacking a field the pattern needs throws.
      return formatter().format(value);
   }
}
