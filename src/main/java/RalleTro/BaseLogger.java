package RalleTro;

/**
 * A logger over an output object and a lock. Messages arrive through {@link #log} or
 * {@link #onMessage}; subclasses decide where they go.
 */
abstract class BaseLogger {
   public BaseLogger(Object out, Object lock) {
   }

   public abstract void log(int level, String msg);

   /**
    * Sends each message straight to log, with its level unchanged.
    */
   public void onMessage(int level, String msg) {
      log(level, msg);
   }
}
