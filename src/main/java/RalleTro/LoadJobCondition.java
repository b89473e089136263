package RalleTro;

/**
 * Marker of conditions that wait on a load job.
 */
interface LoadJobCondition {
}
