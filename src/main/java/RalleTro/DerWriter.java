package RalleTro;

import java.io.ByteArrayOutputStream;

/**
 * Builds DER bytes: raw writes, then wrapping everything written so far in a tag and length.
 */
class DerWriter {
   private ByteArrayOutputStream out = new ByteArrayOutputStream();

   void write(byte[] bytes) {
      this.out.write(bytes, 0, bytes.length);
   }

   /** Replaces the contents C with tag, the DER length of C, then C. */
   void wrapWithTag(int tag) {
      // Everything written so far becomes the content, so writes and wraps nest outward.
      byte[] content = this.out.toByteArray();
      this.out = new ByteArrayOutputStream();
      this.out.write(tag);
      int len = content.length;
      if (len < 0x80) {
         this.out.write(len);
      } else {
         // In the long form, 0x80 plus the count of length bytes is followed by the length
         // big-endian, so 300 is 82 01 2C.
         int n = len > 0xffffff ? 4 : len > 0xffff ? 3 : len > 0xff ? 2 : 1;
         this.out.write(0x80 | n);
         for (int i = n - 1; i >= 0; i--) {
            // write keeps only the low 8 bits of the shifted length.
            this.out.write(len >>> 8 * i);
         }
      }
      this.write(content);
   }

   byte[] toByteArray() {
      return this.out.toByteArray();
   }
}
