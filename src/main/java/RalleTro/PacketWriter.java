package RalleTro;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes tagged packets to an in-memory packet stream. Each packet is the flags byte, the header,
 * the type code byte, the payload length (4 bytes, big-endian) and the payload.
 */
class PacketWriter {
   private final ByteArrayOutputStream stream = new ByteArrayOutputStream();
   private byte[] header;
   private int flags;

   /** The header of a packet stream: the stream id as 8 bytes, big-endian. */
   byte[] createHeader(long id) {
      // For example, id 1 gives 00 00 00 00 00 00 00 01.
      return ByteBuffer.allocate(8).putLong(id).array();
   }

   void setHeader(byte[] header) {
      this.header = header;
   }

   void setFlags(int flags) {
      this.flags = flags;
   }

   /** UTF-8. */
   byte[] encodeString(String data) {
      return data.getBytes(StandardCharsets.UTF_8);
   }

   byte[] encodeBytes(byte[] data) {
      // A copy, so later changes to the caller's array do not alter what is written.
      return data.clone();
   }

   /** ISO-8859-1, one byte per character. */
   byte[] encodeLegacy(String data) {
      // Characters outside Latin-1 become '?'.
      return data.getBytes(StandardCharsets.ISO_8859_1);
   }

   void write(byte[] payload, int typeCode) {
      // write(int) keeps only the low 8 bits of flags and of typeCode.
      stream.write(flags);
      // setHeader must come first; a null header throws NullPointerException.
      stream.writeBytes(header);
      stream.write(typeCode);
      // With an 8-byte header, a 5-byte payload gives length 00 00 00 05 and a packet of 1 + 8 + 1
      // + 4 + 5 = 19 bytes.
      stream.writeBytes(ByteBuffer.allocate(4).putInt(payload.length).array());
      stream.writeBytes(payload);
   }

   /** The packets written so far. */
   byte[] toByteArray() {
      return stream.toByteArray();
   }
}
