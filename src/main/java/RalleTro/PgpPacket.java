package RalleTro;

import java.util.Arrays;

/**
 * Base of OpenPGP packets: the tag, the raw body with a read cursor, lazy parsing, the modified flag and
 * the big-endian, time, MPI and OID readers and writers the bodies are made of.
 */
abstract class PgpPacket {
   private int tag;
   private byte[] rawBody;
   private int cursor;
   /**
    * Starts true, so a packet without a raw body is never parsed; setRawBody clears it.
    */
   private boolean parsed = true;
   private boolean modified;
   private boolean dirty;
   protected DataBuffer textBuffer = new DataBuffer();

   PgpPacket() {
   }

   public void setTag(int tag) {
      this.tag = tag;
   }

   public int getTag() {
      return tag;
   }

   /** Gives the packet an encoded body; it is parsed on first use. */
   void setRawBody(byte[] data, int off, int len) {
      // A copy, so later changes to data do not affect the packet.
      rawBody = Arrays.copyOfRange(data, off, off + len);
      parsed = false;
      modified = false;
      dirty = false;
   }

   /** Parses the raw body once, if there is one not parsed yet. */
   void ensureParsed() {
      if (!parsed && rawBody != null) {
         // Set before readBody, so a failed parse is not retried; dirty records the failure.
         parsed = true;
         // readBody reads from the start of the body.
         cursor = 0;
         try {
            readBody();
         }
         catch (PgpException e) {
            dirty = true;
            throw e;
         }
      }
   }

   void markModified() {
      modified = true;
   }

   boolean isModified() {
      return modified;
   }

   /** True when the raw body could not be parsed. */
   boolean isDirty() {
      try {
         ensureParsed();
      }
      catch (PgpException e) {
         // recorded in dirty
      }
      return dirty;
   }

   /** The encoded body; a new or modified packet is encoded again from its fields. */
   byte[] getRawBody() {
      // A modified body is encoded again on every call.
      if (rawBody == null || modified) {
         // Loads fields from an unparsed raw body before writeBody uses them; this can throw
         // PgpException.
         ensureParsed();
         DataBuffer out = new DataBuffer();
         writeBody(out);
         rawBody = out.getBytes();
      }
      return rawBody;
   }

   int getRawBodyLength() {
      return getRawBody().length;
   }

   /** Read cursor position in the raw body. */
   protected int getPosition() {
      return cursor;
   }

   private void need(int n) {
      // Also rejects negative counts. For example, with cursor 3 in a 5-byte body, reading 4 bytes
      // throws code 110.
      if (n < 0 || cursor + n > rawBody.length) {
         throw new PgpException(110, "Packet body is too short.");
      }
   }

   /** Reads an unsigned big-endian integer of nBytes (1, 2 or 4). */
   int readInt(int nBytes) {
      need(nBytes);
      int v = 0;
      for (int i = 0; i < nBytes; i++) {
         // For example, bytes 01 02 give 258; four bytes with the top bit set give a negative int.
         v = (v << 8) | (rawBody[cursor++] & 0xFF);
      }
      return v;
   }

   /** Reads a 4-byte time in seconds since the epoch. */
   long readTime() {
      // The mask keeps times with the top bit set positive, so FFFFFFFF gives 4294967295.
      return readInt(4) & 0xFFFFFFFFL;
   }

   /** Reads an MPI and appends its magnitude bytes (without the bit count) to dst. */
   void readMpi(DataBuffer dst) {
      // The bit count is rounded up to whole bytes: 9 bits take 2 bytes, 0 bits none.
      readBytes(dst, (readInt(2) + 7) / 8);
   }

   /** Reads a one-byte length and that many OID bytes into dst. */
   void readOid(DataBuffer dst) {
      readBytes(dst, readInt(1));
   }

   void readBytes(DataBuffer dst, int n) {
      need(n);
      dst.appendBytes(Arrays.copyOfRange(rawBody, cursor, cursor + n), n);
      cursor += n;
   }

   void writeInt(DataBuffer out, int v, int nBytes) {
      for (int i = nBytes - 1; i >= 0; i--) {
         // Only the low nBytes bytes of v are written; higher bytes are dropped.
         out.appendByte((byte) (v >>> (8 * i)));
      }
   }

   void writeTime(DataBuffer out, long t) {
      // Keeps the low 32 bits, which readTime reads back unsigned.
      writeInt(out, (int) t, 4);
   }

   /** Writes the bit count of the first len bytes of mag (leading zeros skipped), then the bytes. */
   void writeMpi(DataBuffer out, byte[] mag, int len) {
      int i = 0;
      // Leading zero bytes are skipped, so the bit count starts at the top set bit.
      while (i < len && mag[i] == 0) {
         i++;
      }
      // For mag {00, 01, FF} and len 3: i = 1 and bits = 1 * 8 + 32 - 31 = 9. All zeros give 0
      // bits and no bytes.
      int bits = i == len ? 0 : (len - i - 1) * 8 + 32 - Integer.numberOfLeadingZeros(mag[i] & 0xFF);
      writeInt(out, bits, 2);
      out.appendBytes(Arrays.copyOfRange(mag, i, len), len - i);
   }

   void writeOid(DataBuffer out, byte[] oid) {
      // The length takes one byte, so oid must be shorter than 256 bytes.
      writeInt(out, oid.length, 1);
      out.appendAll(oid);
   }

   protected abstract void writeBody(DataBuffer out) throws PgpException;

   protected abstract void readBody() throws PgpException;

   /** Resets {@link #textBuffer} to the packet header text. */
   @Override
   public String toString() {
      // Reuses textBuffer, so text built in it before is cleared.
      textBuffer.clear();
      textBuffer.appendText("Packet tag ");
      textBuffer.appendNumber(tag);
      textBuffer.appendText(", body length ");
      // For a new or modified packet this encodes the body first.
      textBuffer.appendNumber(getRawBodyLength());
      return textBuffer.toText();
   }

   /** Copies the header and the first bodyLen raw body bytes (-1: all) of other. */
   void copyPacketData(PgpPacket other, int bodyLen) {
      // Parses other first, so its dirty flag is current; this can throw PgpException.
      other.ensureParsed();
      byte[] src = other.getRawBody();
      tag = other.tag;
      // bodyLen -1 copies the whole body; a smaller bodyLen truncates it.
      rawBody = Arrays.copyOf(src, bodyLen < 0 ? src.length : bodyLen);
      cursor = 0;
      // Marked parsed, so readBody never runs on the copied bytes.
      parsed = true;
      modified = other.modified;
      dirty = other.dirty;
   }

   /** Copies the header only; the body is encoded again from the fields. */
   void copyPacketHeader(PgpPacket other) {
      other.ensureParsed();
      tag = other.tag;
      // With no body, getRawBody encodes one from the fields on first use.
      rawBody = null;
      cursor = 0;
      parsed = true;
      modified = other.modified;
      dirty = other.dirty;
   }
}
