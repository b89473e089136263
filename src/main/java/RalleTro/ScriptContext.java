package RalleTro;

/**
 * The request a script serves: the script resource and the base URL it was called at.
 */
class ScriptContext {
   private final vsc script;
   final String baseUrl;

   ScriptContext(vsc script, String baseUrl) {
      this.script = script;
      this.baseUrl = baseUrl;
   }

   vsc a() {
      return script;
   }
}
