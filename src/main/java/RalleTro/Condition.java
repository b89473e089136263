package RalleTro;

/**
 * A condition of a query's predicate.
 */
class Condition {
}
