package RalleTro;

/**
 * A custom attribute seen in the data, with the type its values fit.
 */
public class CustomAttribute {
   private final String code;
   private String type;

   CustomAttribute(String code) {
      this.code = code;
   }

   public String getCode() {
      return code;
   }

   /** "integer", "double", "boolean" or "string"; "string" when no value was seen. */
   public String getType() {
      return type == null ? "string" : type;
   }

   /** Widens the type to fit the value: integer and double give double, other mixes string. */
   void addValue(String value) {
      // A null value leaves the type as it was.
      if (value == null) {
         return;
      }
      // A double needs digits after the dot, so "5." is string and ".5" is double; "True" is
      // boolean.
      String valueType = value.matches("-?\\d+") ? "integer" : value.matches("-?\\d*\\.\\d+([eE][-+]?\\d+)?") ? "double"
            : value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false") ? "boolean" : "string";
      if (type == null || type.equals(valueType)) {
         type = valueType;
      } else {
         // E.g. integer then double gives double; integer then true gives string; once string, it
         // stays string.
         type = !type.equals("boolean") && !type.equals("string") && !valueType.equals("boolean") && !valueType.equals("string") ? "double" : "string";
      }
   }
}
