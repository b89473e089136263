/*
 * Maps TLS alert description codes to their protocol names through a fixed, immutable table, so
 * messages can show a name instead of a bare number. Codes outside the table still yield readable
 * text.
 */
package RalleTro;

import java.util.Map;

/**
 * Names of the TLS alerts (RFC 8446 section 6).
 */
final class TlsAlerts {
   /**
    * Map.ofEntries builds an unmodifiable map and rejects duplicate keys when the class loads, so
    * each code may appear only once.
    */
   private static final Map<Integer, String> NAMES = Map.ofEntries(
         Map.entry(0, "close_notify"), Map.entry(10, "unexpected_message"), Map.entry(20, "bad_record_mac"),
         Map.entry(22, "record_overflow"), Map.entry(40, "handshake_failure"), Map.entry(42, "bad_certificate"),
         Map.entry(43, "unsupported_certificate"), Map.entry(44, "certificate_revoked"), Map.entry(45, "certificate_expired"),
         Map.entry(46, "certificate_unknown"), Map.entry(47, "illegal_parameter"), Map.entry(48, "unknown_ca"),
         Map.entry(49, "access_denied"), Map.entry(50, "decode_error"), Map.entry(51, "decrypt_error"),
         Map.entry(70, "protocol_version"), Map.entry(71, "insufficient_security"), Map.entry(80, "internal_error"),
         Map.entry(86, "inappropriate_fallback"), Map.entry(90, "user_canceled"), Map.entry(109, "missing_extension"),
         Map.entry(110, "unsupported_extension"), Map.entry(112, "unrecognized_name"),
         Map.entry(113, "bad_certificate_status_response"), Map.entry(115, "unknown_psk_identity"),
         Map.entry(116, "certificate_required"), Map.entry(120, "no_application_protocol"));

   private TlsAlerts() {
   }

   /** The alert's name, or "unknown_alert(n)". */
   static String describe(int alert) {
      // getOrDefault means an unlisted code never throws: describe(99) returns
      // "unknown_alert(99)".
      return NAMES.getOrDefault(alert, "unknown_alert(" + alert + ")");
   }
}
