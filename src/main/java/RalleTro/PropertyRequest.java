package RalleTro;

/**
 * A get or set of a named component property. A set carries the new value as text.
 */
class PropertyRequest {
   private final String name;
   private final String value;
   /**
    * True only for the one-argument form; a get never carries a value, so getText gives null.
    */
   private final boolean get;

   /** A get of the named property. */
   PropertyRequest(String name) {
      this.name = name;
      this.value = null;
      this.get = true;
   }

   /** A set of the named property to the value. */
   PropertyRequest(String name, String value) {
      this.name = name;
      this.value = value;
      this.get = false;
   }

   /**
    * Matches ignoring case; a null other name never matches.
    */
   boolean isName(String other) {
      return this.name.equalsIgnoreCase(other);
   }

   boolean isGet() {
      return this.get;
   }

   String getText() {
      return this.value;
   }

   /** The value, "" when none was given. */
   String getString() {
      return this.value == null ? "" : this.value;
   }

   /** The value, null when it is empty. */
   String getStringOrNull() {
      return ConfigUtils.isEmpty(this.value) ? null : this.value;
   }

   /** "true" or "1", ignoring case, is true. */
   boolean getBoolean() {
      // Anything else, including null, "yes" or " true", is false.
      return "true".equalsIgnoreCase(this.value) || "1".equals(this.value);
   }
}
