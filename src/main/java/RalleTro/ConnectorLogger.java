package RalleTro;

/**
 * The connector's logger: formats a message with its argument and hands it, with its category, to
 * a LogListener.
 */
class ConnectorLogger {
   private final LogListener listener;

   ConnectorLogger(LogListener listener) {
      this.listener = listener;
   }

   void log(int level, String category, String format, String arg) {
      // The category goes in brackets before the formatted text, e.g. "[HTTP] sent".
      this.listener.log(level, "[" + category + "] " + ConfigUtils.format(format, arg));
   }
}
