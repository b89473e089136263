package RalleTro;

/**
 * An attribute a condition rule asks for.
 */
class Attribute {
}
