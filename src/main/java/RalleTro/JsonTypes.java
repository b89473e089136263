package RalleTro;

/**
 * How JsonBuilder.add writes a value: STRING as a JSON string, the others as the JSON text they
 * are.
 */
public interface JsonTypes {
   /**
    * The same value as JsonBuilder.STRING, so either constant can be passed to add.
    */
   int STRING = JsonBuilder.STRING;
   int BOOLEAN = 2;
   int NUMBER = 3;
   int ARRAY = 4;
}
