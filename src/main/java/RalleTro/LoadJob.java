package RalleTro;

/**
 * A load job that reports when it has finished.
 */
interface LoadJob {
   /**
    * True once the job is done; no result or error is reported here.
    */
   boolean isFinished();
}
