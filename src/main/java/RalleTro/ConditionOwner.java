package RalleTro;

/**
 * Owner of conditions.
 */
interface ConditionOwner {
}
