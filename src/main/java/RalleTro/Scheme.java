package RalleTro;

import java.util.Locale;

/**
 * A transfer protocol an API document names in "schemes".
 */
public enum Scheme {
   HTTP, HTTPS, WS, WSS;

   public static Scheme parse(String name) {
      // Upper-cased with the ROOT locale, so "https" parses under any default locale. Unknown
      // names throw IllegalArgumentException, and null throws NullPointerException.
      return valueOf(name.toUpperCase(Locale.ROOT));
   }
}
