/*
 * Converts a dotted object identifier to and from DER; encode splits value into arcs and writes
 * each in base 128 inside an 06 tag, and decode rebuilds the dotted form from the tag's content
 * bytes.
 */
package RalleTro;

import java.io.ByteArrayOutputStream;

/**
 * An ASN.1 OBJECT IDENTIFIER held in dotted form.
 */
class Asn1Oid {
   String value;

   /** The DER encoding, tag 06 included. */
   byte[] encode() throws EncodingException {
      String[] arcs = this.value == null ? new String[0] : this.value.split("\\.");
      if (arcs.length < 2) {
         throw new EncodingException("Bad OID: " + this.value);
      }
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      try {
         // The first two arcs share one number, first*40+second: 2.5 gives 85.
         writeArc(body, Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]));
         for (int i = 2; i < arcs.length; i++) {
            writeArc(body, Long.parseLong(arcs[i]));
         }
      } catch (NumberFormatException e) {
         throw new EncodingException("Bad OID: " + this.value);
      }
      DerWriter w = new DerWriter();
      w.write(body.toByteArray());
      w.wrapWithTag(6);
      return w.toByteArray();
   }

   /** Decodes the OID at offset into value and returns the offset after it. */
   int decode(byte[] buf, int offset) {
      int[] tlv = Asn1Sequence.readTlv(buf, offset, 6);
      StringBuilder sb = new StringBuilder();
      long arc = 0;
      for (int i = tlv[0]; i < tlv[1]; i++) {
         // Each byte adds seven bits; a byte without its high bit ends the arc.
         arc = arc << 7 | buf[i] & 0x7f;
         if ((buf[i] & 0x80) == 0) {
            if (sb.length() == 0) {
               // The first number splits back into two arcs, the first capped at 2: 85 gives 2.5.
               int first = (int) Math.min(arc / 40, 2);
               sb.append(first).append('.').append(arc - first * 40L);
            } else {
               sb.append('.').append(arc);
            }
            arc = 0;
         }
      }
      this.value = sb.toString();
      return tlv[1];
   }

   private static void writeArc(ByteArrayOutputStream out, long arc) {
      int shift = 0;
      // Finds the highest 7-bit group; 840 gives shift 7 and is written as 86 48.
      while (arc >>> shift + 7 != 0) {
         shift += 7;
      }
      for (; shift > 0; shift -= 7) {
         out.write((int) (arc >>> shift) & 0x7f | 0x80);
      }
      out.write((int) arc & 0x7f);
   }
}
