package RalleTro;

/**
 * Base of the ASN.1 SEQUENCE types: decodes the tag and length and hands the contents to
 * decodeFields; encodeFields writes the whole tagged sequence.
 */
abstract class Asn1Sequence {
   protected int tag = 48;
   protected boolean decoded = false;
   /** Offset just past the contents of the sequence being decoded. */
   protected int end;

   protected abstract void reset();

   /** Decodes the fields from the contents at offset; returns the offset after the last one read. */
   protected abstract int decodeFields(byte[] buf, int offset);

   public abstract void encodeFields(DerWriter buf) throws EncodingException;

   /** The tag byte at offset, or -1 at the end of the buffer. */
   int peekTag(byte[] buf, int offset) {
      return offset < buf.length ? buf[offset] & 0xff : -1;
   }

   void decode(byte[] buf) {
      this.decode(buf, 0);
   }

   /** Decodes the sequence at offset and returns the offset after it. */
   int decode(byte[] buf, int offset) {
      int[] tlv = readTlv(buf, offset, this.tag);
      // Set before reset and decodeFields, because the fields read it to know where the contents
      // stop.
      this.end = tlv[1];
      // Clears earlier values and defaults, so a decode keeps nothing from before.
      this.reset();
      // The offset decodeFields returns is ignored; the sequence always ends at its encoded
      // length.
      this.decodeFields(buf, tlv[0]);
      this.decoded = true;
      return tlv[1];
   }

   void encode(DerWriter buf) throws EncodingException {
      // encodeFields writes the tag and length itself.
      this.encodeFields(buf);
   }

   /** Checks the tag at offset and reads the DER length; returns {content start, content end}. */
   static int[] readTlv(byte[] buf, int offset, int tag) {
      // At least the tag byte and one length byte must be present, and the tag must match.
      if (offset + 1 >= buf.length || (buf[offset] & 0xff) != tag) {
         throw new EncodingException("Expected tag " + tag + " at offset " + offset + ".");
      }
      int pos = offset + 1;
      int len = buf[pos++] & 0xff;
      // Long form: 1 to 3 length bytes, so lengths stay below 2^24; 0x80 (indefinite length) and
      // 0x84 or more are rejected.
      if (len >= 0x80) {
         int n = len & 0x7f;
         if (n == 0 || n > 3 || pos + n > buf.length) {
            throw new EncodingException("Bad length at offset " + (offset + 1) + ".");
         }
         len = 0;
         while (n-- > 0) {
            // 82 01 2C gives 0x012C = 300.
            len = len << 8 | buf[pos++] & 0xff;
         }
      }
      // The whole value must fit in the buffer.
      if (pos + len > buf.length) {
         throw new EncodingException("Truncated value at offset " + offset + ".");
      }
      return new int[]{pos, pos + len};
   }
}
