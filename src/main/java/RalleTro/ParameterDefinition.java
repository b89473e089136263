package RalleTro;

/**
 * A parameter of an API operation and where it goes: "path", "query", "body" or "formData".
 */
public abstract class ParameterDefinition {
   /**
    * Fixed at construction by the subclass, as PathParameter does with "path".
    */
   private final String location;
   private String name;
   /**
    * False until setRequired is called.
    */
   private boolean required;
   /**
    * Set only; this class never reads it.
    */
   private String description;

   protected ParameterDefinition(String location) {
      this.location = location;
   }

   public String getLocation() {
      return location;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public boolean isRequired() {
      return required;
   }

   public void setRequired(boolean required) {
      this.required = required;
   }

   public void setDescription(String description) {
      this.description = description;
   }
}
