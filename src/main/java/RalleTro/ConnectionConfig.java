package RalleTro;

import java.io.PrintWriter;

/**
 * Logging settings of a connection: the verbosity, the names whose values are masked, and the
 * writer that receives the log lines.
 */
class ConnectionConfig {
   private final PrintWriter out;
   private final int verbosity;
   private final String[] maskKeys;

   ConnectionConfig(PrintWriter out, int verbosity, String[] maskKeys) {
      this.out = out;
      this.verbosity = verbosity;
      this.maskKeys = maskKeys;
   }

   int getLogFilter() {
      return this.verbosity;
   }

   String[] getMaskKeys() {
      return this.maskKeys;
   }

   /**
    * Writes "[source] message" when the level is within the verbosity.
    */
   void log(int level, String message, String source) {
      // A message is written when its level is at most the verbosity, so verbosity 0 writes only
      // levels 0 and below.
      if (level <= this.verbosity) {
         this.out.println("[" + source + "] " + message);
         // Flushed after each line so it appears even if the writer is never closed.
         this.out.flush();
      }
   }
}
