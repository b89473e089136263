/*
 * Holds one error's code, source, message and named properties, all fixed when it is built and
 * only read afterwards.
 */
package RalleTro;

import java.util.Map;

/**
 * One error: its code, the part it came from, its message and named properties.
 */
public class ErrorRecord {
   private final int code;
   private final ErrorSource source;
   private final String message;
   /**
    * The map is stored as passed, not copied, so later changes to it show through; a null map
    * makes getProperty throw.
    */
   private final Map<String, String> properties;

   public ErrorRecord(int code, ErrorSource source, String message, Map<String, String> properties) {
      this.code = code;
      this.source = source;
      this.message = message;
      this.properties = properties;
   }

   public int getCode() {
      return this.code;
   }

   public ErrorSource getSource() {
      return this.source;
   }

   String getMessage() {
      return this.message;
   }

   String getProperty(String name) {
      return this.properties.get(name);
   }
}
