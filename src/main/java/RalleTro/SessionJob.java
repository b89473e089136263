package RalleTro;

/**
 * A session that reports when it has finished.
 */
interface SessionJob {
   /**
    * True once the session has finished running.
    */
   boolean isFinished();
}
