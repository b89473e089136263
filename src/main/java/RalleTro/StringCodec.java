package RalleTro;

import java.text.Normalizer;

/**
 * Text normalisation for codes carried in message headers.
 */
final class StringCodec {
   private StringCodec() {
   }

   /**
    * Trims the text and brings it to Unicode normal form C; null stays null.
    */
   static String normalize(String value) {
      // NFC makes composed and decomposed forms of the same text equal.
      return value == null ? null : Normalizer.normalize(value.trim(), Normalizer.Form.NFC);
   }
}
