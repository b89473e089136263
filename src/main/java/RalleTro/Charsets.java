/*
 * Holds the shared default charset, UTF-8; the class is never instantiated.
 */
package RalleTro;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class Charsets {
   static final Charset DEFAULT = StandardCharsets.UTF_8;

   private Charsets() {
   }
}
