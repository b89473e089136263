package RalleTro;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An object schema: its properties by name and the names it requires.
 */
public class TableSchema extends DefinitionSchema {
   /**
    * Both start empty, so the getters give empty collections rather than null until a setter
    * replaces them.
    */
   private Vector<String> required = new Vector<String>();
   private Hashtable<String, SchemaField> properties = new Hashtable<String, SchemaField>();

   public void setRequired(Vector<String> required) {
      this.required = required;
   }

   /** The names of the required properties. */
   public Vector<String> getRequired() {
      return required;
   }

   /**
    * Replaces the whole map; the given one is kept, not copied.
    */
   public void setProperties(Hashtable<String, SchemaField> properties) {
      this.properties = properties;
   }

   public Hashtable<String, SchemaField> getProperties() {
      return properties;
   }
}
