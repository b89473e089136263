package RalleTro;

import java.util.Hashtable;

/**
 * One response of an operation: its schema (Swagger 2), or its schemas by content type (OpenAPI).
 */
public class ResponseDefinition {
   private String description;
   private SchemaField schema;
   /**
    * Keyed by exact content type. A second put for the same type replaces the first.
    */
   private final Hashtable<String, SchemaField> contentSchemas = new Hashtable<String, SchemaField>();

   public void setDescription(String description) {
      this.description = description;
   }

   public void setSchema(SchemaField schema) {
      this.schema = schema;
   }

   public void setContentSchema(String contentType, SchemaField schema) {
      contentSchemas.put(contentType, schema);
   }

   /** The Swagger 2 schema, else the JSON content's schema, else null. */
   SchemaField getSchema() {
      // Only "application/json" is looked up. A schema held under any other content type gives
      // null when no Swagger 2 schema is set.
      return schema != null ? schema : contentSchemas.get("application/json");
   }
}
