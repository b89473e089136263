package RalleTro;

/**
 * A property of type "float".
 */
public class FloatField extends PropertyDefinition {
}
