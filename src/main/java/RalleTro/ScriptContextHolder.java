package RalleTro;

/**
 * Holds the script context of the request the current thread serves.
 */
class ScriptContextHolder {
   /**
    * One value per thread. A pooled thread keeps its context until set(null) is called.
    */
   private static final ThreadLocal<ScriptContext> current = new ThreadLocal<>();

   /** The current script context, or null when there is none. */
   static ScriptContext get() {
      return current.get();
   }

   /** Makes the context current for this thread; null clears it. */
   static void set(ScriptContext context) {
      current.set(context);
   }
}
