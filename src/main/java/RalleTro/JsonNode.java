package RalleTro;

import java.util.Vector;

/**
 * One node of a JSON document read by JsonParser: an object member or array item ("[i]", from 0)
 * named under its path such as /json/custom_attributes/[0]/value. A leaf holds its value; how the
 * value is written is its node type (JsonNodeTypes; -1 when unset).
 */
public class JsonNode {
   public String name;
   public String path;
   public String value;
   public int nodeType = -1;
   /**
    * Children come in document order; a node with children has a null value, and JsonWriter writes
    * only leaves.
    */
   public Vector<JsonNode> children = new Vector<>();
}
