package RalleTro;

/**
 * A rule handed to a rule evaluator.
 */
interface Rule {
}
