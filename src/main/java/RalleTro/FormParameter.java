package RalleTro;

/**
 * A parameter sent as a form field.
 */
public class FormParameter extends NamedParameter {
   public FormParameter() {
      // "formData" is the OpenAPI 2 location of form parameters.
      super("formData");
   }
}
