package RalleTro;

/**
 * A monotonic clock counting in ticks of 100 nanoseconds.
 */
public final class TimeSource {
   private static final TimeSource INSTANCE = new TimeSource();

   private TimeSource() {
   }

   public static TimeSource getInstance() {
      return INSTANCE;
   }

   public long ticks() {
      // Dividing nanoTime by 100 gives 100 ns ticks; only differences between readings have
      // meaning.
      return System.nanoTime() / 100L;
   }
}
