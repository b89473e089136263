package RalleTro;

/**
 * A parameter sent by name, with its type.
 */
public abstract class NamedParameter extends ParameterDefinition {
   private String type;

   protected NamedParameter(String location) {
      // Each subclass fixes the location, as PathParameter does with "path".
      super(location);
   }

   public void setType(String type) {
      this.type = type;
   }
}
