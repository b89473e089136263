package RalleTro;

/**
 * Marker of conditions that wait on a batch job.
 */
interface BatchJobCondition {
}
