package RalleTro;

/**
 * The request body of an operation, with its object schema.
 */
public class BodyParameter extends ParameterDefinition {
   private TableSchema schema;

   public BodyParameter() {
      // Always named "body"; the schema is set separately and starts null.
      super("body");
   }

   public TableSchema getSchema() {
      return schema;
   }

   public void setSchema(TableSchema schema) {
      this.schema = schema;
   }
}
