package RalleTro;

/**
 * A logger over an output object and a lock. Messages arrive through {@link #log} or
 * {@link #onMessage}; subclasses decide where they go.
 */
abstract class BaseLogger {
   protected final Object out;
   protected final Object lock;

   public BaseLogger(Object out, Object lock) {
      this.out = out;
      this.lock = lock;
   }

   public abstract void log(int level, String msg);

   public void onMessage(int level, String msg) {
      log(level, msg);
   }
}
