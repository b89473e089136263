package RalleTro;

/**
 * How a JsonNode's value is written: TEXT as a JSON string; a node added as AUTO takes TEXT or
 * JSON text by its data type. Any other type writes the value as the JSON text it is.
 */
public interface JsonNodeTypes {
   int TEXT = 0;
   /**
    * JsonWriter resolves AUTO when a node is added, storing TEXT or 1 instead.
    */
   int AUTO = 3;
}
