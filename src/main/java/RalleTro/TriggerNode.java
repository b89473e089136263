package RalleTro;

/**
 * A trigger of a table in the schema tree.
 */
class TriggerNode {
}
