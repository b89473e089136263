package RalleTro;

/**
 * Receives log messages with their level.
 */
public interface LogListener {
   /**
    * Called once per message with its numeric level.
    */
   void log(int level, String message);
}
