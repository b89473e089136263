package RalleTro;

/**
 * A field given by a "$ref" to a definition.
 */
public class ValueField extends PropertyDefinition {
}
