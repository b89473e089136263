package RalleTro;

/**
 * The request a script serves: the script resource and the base URL it was called at.
 */
class ScriptContext {
   private final ScriptResource script;
   /**
    * Read directly by RequestValues.getBaseUrl.
    */
   final String baseUrl;

   ScriptContext(ScriptResource script, String baseUrl) {
      this.script = script;
      this.baseUrl = baseUrl;
   }

   ScriptResource getScript() {
      return script;
   }
}
