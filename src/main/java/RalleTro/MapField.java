package RalleTro;

/**
 * A property of type "object".
 */
public class MapField extends PropertyDefinition {
}
