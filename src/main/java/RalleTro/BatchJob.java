package RalleTro;

/**
 * A batch job that reports when it has finished.
 */
interface BatchJob {
   /**
    * Checked by the caller; the interface offers no wait or callback.
    */
   boolean isFinished();
}
