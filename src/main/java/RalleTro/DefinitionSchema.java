package RalleTro;

/**
 * A named definition of an API document.
 */
public abstract class DefinitionSchema extends SchemaField {
}
