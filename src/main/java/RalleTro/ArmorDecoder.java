package RalleTro;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decoder of OpenPGP ASCII armor (RFC 4880 section 6): Base64 body checked against its CRC-24 line.
 */
class ArmorDecoder {
   private byte[] decoded = new byte[0];

   ArmorDecoder() {
   }

   /**
    * Decodes the first armored block of data. With consume, the text up to the end of the block (and the
    * whitespace after it) is removed from data; text without an armor header is consumed whole and gives
    * no bytes.
    */
   void decodeFrom(ValueMap data, boolean consume) {
      // ISO-8859-1 maps each byte to one char and back, so char offsets equal byte offsets and the
      // remaining data round-trips unchanged.
      String text = new String(data.toBytes(), StandardCharsets.ISO_8859_1);
      int begin = text.indexOf("-----BEGIN PGP ");
      int end = text.length();
      decoded = new byte[0];
      if (begin >= 0) {
         int stop = text.indexOf("-----END PGP ", begin);
         // The block ends after the newline that closes the END line; with no END line or no
         // newline, it runs to the end of the text.
         int blockEnd = stop < 0 ? text.length() : text.indexOf('\n', stop);
         end = blockEnd < 0 ? text.length() : blockEnd + 1;
         // The END line is not passed to decodeBody.
         decoded = decodeBody(text.substring(begin, stop < 0 ? text.length() : stop));
      }
      if (consume) {
         while (end < text.length() && Character.isWhitespace(text.charAt(end))) {
            end++;
         }
         byte[] rest = text.substring(end).getBytes(StandardCharsets.ISO_8859_1);
         data.setBytes(rest, rest.length);
      }
   }

   // block: from the BEGIN line up to the END line. Header lines ("Key: value") end at an empty line.
   private static byte[] decodeBody(String block) {
      String[] lines = block.split("\r?\n", -1);
      int i = 1;
      // Starts after the BEGIN line and skips lines containing ':' up to the first line without
      // one, such as the empty line.
      while (i < lines.length && lines[i].contains(":")) {
         i++;
      }
      StringBuilder b64 = new StringBuilder();
      String crc = null;
      for (; i < lines.length; i++) {
         String line = lines[i].trim();
         // A line starting with '=' is the checksum; if there are several, the last one is used.
         if (line.startsWith("=")) {
            crc = line.substring(1);
         }
         else {
            b64.append(line);
         }
      }
      // The MIME decoder ignores characters outside the Base64 alphabet, so blank lines do not
      // break decoding.
      byte[] out = Base64.getMimeDecoder().decode(b64.toString());
      if (crc != null) {
         byte[] c = Base64.getDecoder().decode(crc);
         // Four Base64 characters decode to the three checksum bytes, read big-endian.
         int expected = ((c[0] & 0xFF) << 16) | ((c[1] & 0xFF) << 8) | (c[2] & 0xFF);
         if (expected != crc24(out)) {
            throw new PgpException(147, "ASCII armor checksum mismatch.");
         }
      }
      return out;
   }

   private static int crc24(byte[] data) {
      // The initial value and polynomial are those of RFC 4880 section 6.1.
      int crc = 0xB704CE;
      for (byte b : data) {
         crc ^= (b & 0xFF) << 16;
         for (int i = 0; i < 8; i++) {
            crc <<= 1;
            // Bit 24 is set after the shift, so it is reduced by the polynomial, keeping the value
            // within 24 bits.
            if ((crc & 0x1000000) != 0) {
               crc ^= 0x1864CFB;
            }
         }
      }
      return crc & 0xFFFFFF;
   }

   byte[] getData() {
      return decoded;
   }

   int getLength() {
      return decoded.length;
   }
}
