package RalleTro;

/**
 * A boolean field.
 */
public class BooleanField extends PropertyDefinition {
}
