package RalleTro;

/**
 * A session that reports when it has finished (aj()).
 */
interface lbb {
   boolean aj();
}
