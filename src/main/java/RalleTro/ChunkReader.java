package RalleTro;

import java.io.EOFException;

/**
 * Reads BER items from a byte array: a tag, a length (-1 for the indefinite form), the value of a
 * segment, and the two-byte end-of-contents marker. Throws EOFException when the data ends early.
 */
class ChunkReader {
   private final byte[] data;
   private int position;

   ChunkReader(byte[] data, int offset) {
      this.data = data;
      this.position = offset;
   }

   int getPosition() {
      return this.position;
   }

   /** Reads a tag, with its continuation bytes for tag numbers over 30. */
   void readTag() throws EOFException {
      int b = this.next();
      // Low five bits all set mean the tag number follows; each byte with the high bit set
      // continues it, e.g. 1F 81 01 spans three bytes.
      if ((b & 0x1f) == 0x1f) {
         while ((this.next() & 0x80) != 0) {
         }
      }
   }

   /** Reads a length in short or long form; 0x80 (indefinite) gives -1. */
   long readLength() throws EOFException {
      int b = this.next();
      if (b < 0x80) {
         return b;
      }
      if (b == 0x80) {
         return -1L;
      }
      long length = 0;
      // The low seven bits count the length bytes, read big-endian: 82 01 00 gives 256.
      for (int i = b & 0x7f; i > 0; i--) {
         length = length << 8 | this.next();
      }
      return length;
   }

   /** True when the next two bytes are the 00 00 end-of-contents marker. */
   boolean atTerminator() {
      // Does not consume; false when fewer than two bytes remain.
      return this.position + 1 < this.data.length && this.data[this.position] == 0 && this.data[this.position + 1] == 0;
   }

   /** Reads one definite-length segment and returns its value bytes. */
   byte[] readBlock() throws EOFException {
      this.readTag();
      long length = this.readLength();
      // Rejects the indefinite form and lengths past the data; tag and length are already consumed
      // when it throws.
      if (length < 0 || length > this.data.length - this.position) {
         throw new EOFException("Incomplete segment.");
      }
      byte[] value = new byte[(int) length];
      System.arraycopy(this.data, this.position, value, 0, value.length);
      this.position += value.length;
      return value;
   }

   private int next() throws EOFException {
      if (this.position >= this.data.length) {
         throw new EOFException("More data needed.");
      }
      return this.data[this.position++] & 0xff;
   }
}
