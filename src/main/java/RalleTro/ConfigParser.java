package RalleTro;

/**
 * Reads the connection's settings into a call's params and keeps values shared between calls.
 */
public final class ConfigParser {
   private ConfigParser() {
   }

   /** Copies the connection's HTTP settings that the request uses (its timeout) into the params. */
   public static void applyConnection(ActionParams config, Connection2 connection) {
      if (!ConfigUtils.isEmpty(connection.getProperty("Timeout"))) {
         config.set("timeout", connection.getProperty("Timeout"));
      }
   }

   /** The settings shared by the context and the calls it makes. */
   public static ActionParams getSettings(ActionContext ctx) {
      return ctx.getSettings();
   }

   public static void setValue(ActionParams settings, String name, String value) {
      settings.set(name, value);
   }
}
