package RalleTro;

/**
 * An integer response value.
 */
public class IntegerValueField extends PropertyDefinition {
}
