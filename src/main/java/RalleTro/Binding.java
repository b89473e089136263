package RalleTro;

/**
 * Values the rule executor bound for a rule's attributes.
 */
class Binding {
}
