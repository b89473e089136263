/*
 * Computes SHA-1 hashes over data supplied in pieces. update copies input into a 64-byte buffer,
 * runs processBlock each time the buffer fills, and adds the bit count to countHigh and countLow.
 * digest pads the final block with that count once and reads the five state words out big-endian.
 * Both methods throw when GlobalSettings.sha1Allowed is false. After digest, finished stays set
 * until reset restores the initial state.
 */
package RalleTro;

public class Sha1Digest extends HashAlgorithm {
   /**
    * These are the four SHA-1 round constants, one for each 20-round group in processBlock.
    */
   private static final int[] ROUND_CONSTANTS = new int[]{1518500249, 1859775393, -1894007588, -899497514};
   private int[] state = new int[20];
   private int bufferOffset = 0;
   private byte[] buffer = new byte[64];
   private int countHigh = 0;
   private int countLow = 0;
   private boolean finished = false;
   /**
    * This is the 80-word message schedule, rebuilt from the buffer for every block.
    */
   private int[] words = new int[80];

   public Sha1Digest() {
      this.hashSize = 160;
      this.reset();
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Every field is copied, so the copy can continue hashing on its own from the same point.
      Sha1Digest copy = new Sha1Digest();

      for(int i = 0; i < 20; ++i) {
         copy.state[i] = this.state[i];
      }

      copy.bufferOffset = this.bufferOffset;

      for(int i = 0; i < this.buffer.length; ++i) {
         copy.buffer[i] = this.buffer[i];
      }

      copy.countHigh = this.countHigh;
      copy.countLow = this.countLow;
      copy.finished = this.finished;

      for(int i = 0; i < this.words.length; ++i) {
         copy.words[i] = this.words[i];
      }

      return copy;
   }

   @Override
   public void reset() {
      this.countLow = 0;
      this.countHigh = 0;
      this.bufferOffset = 0;
      this.state[0] = 1732584193;
      this.state[1] = -271733879;
      this.state[2] = -1732584194;
      this.state[3] = 271733878;
      this.state[4] = -1009589776;
      this.finished = false;
   }

   @Override
   protected byte[] digest() {
      if (!GlobalSettings.sha1Allowed) {
         throw new AlgorithmException(702, "SHA1 is deprecated.");
      } else {
         if (!this.finished) {
            // Padding runs only once, so later digest calls return the same hash from the
            // unchanged state.
            this.padAndProcess();

            for(int i = 0; i < 64; ++i) {
               this.buffer[i] = 0;
            }

            this.countLow = 0;
            this.countHigh = 0;
            this.finished = true;
         }

         this.hashValue = new byte[20];

         for(int i = 0; i < 20; ++i) {
            // Each state word gives four bytes, high byte first. For i = 5, the byte is state[1]
            // >>> 16.
            this.hashValue[i] = (byte)(this.state[i >>> 2] >>> 8 * (3 - (i & 3)));
         }

         return this.hashValue;
      }
   }

   @Override
   protected void update(byte[] data, int offset, int length) {
      if (!GlobalSettings.sha1Allowed) {
         throw new AlgorithmException(702, "SHA1 is deprecated.");
      } else if (data == null) {
         throw new ArgumentNullException("data");
      } else {
         while(length > 0) {
            // Input is taken only up to the end of the current block. For example, with offset 60
            // and 10 bytes, 4 bytes fill the block and the other 6 start the next one.
            int toRead = Math.min(length, 64 - this.bufferOffset);
            ByteArrays.copy(data, offset, this.buffer, this.bufferOffset, toRead);
            offset += toRead;
            length -= toRead;
            this.bufferOffset += toRead;
            int intermediateCount = this.countLow + toRead * 8;
            // A negative countLow that becomes non-negative after the addition has carried past 32
            // bits. For example, -8 plus 8 gives 0, so countHigh is increased by one.
            if (this.countLow < 0 && intermediateCount >= 0) {
               ++this.countHigh;
               if (this.countHigh == 0) {
                  // If countHigh wraps to zero, update returns at once and the rest of the input
                  // is not read.
                  return;
               }
            }

            this.countLow = intermediateCount;
            if (this.bufferOffset == 64) {
               this.processBlock();
            }
         }

      }
   }

   private void processBlock() {
      for(int i = 0; i < 16; ++i) {
         // Each word is built from four buffer bytes, high byte first. The masks remove the sign
         // extension that comes from shifting a Java byte.
         this.words[i] = this.buffer[i * 4] << 24 & ~0xffffff;
         this.words[i] |= this.buffer[i * 4 + 1] << 16 & 0xff0000;
         this.words[i] |= this.buffer[i * 4 + 2] << 8 & 0xff00;
         this.words[i] |= this.buffer[i * 4 + 3] & 0xff;
      }

      for(int i = 16; i < 80; ++i) {
         int mixed = this.words[i - 3] ^ this.words[i - 8] ^ this.words[i - 14] ^ this.words[i - 16];
         // Each later word is the XOR of four earlier words, rotated left by one bit.
         this.words[i] = mixed << 1 | mixed >>> 31;
      }

      int a = this.state[0];
      int b = this.state[1];
      int c = this.state[2];
      int d = this.state[3];
      int e = this.state[4];

      for(int i = 0; i < 20; ++i) {
         // The first group uses the choose function, which takes c where b has a 1 bit and d where
         // it has a 0 bit.
         int temp = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + this.words[i] + ROUND_CONSTANTS[0];
         e = d;
         d = c;
         c = b << 30 | b >>> 2;
         b = a;
         a = temp;
      }

      for(int i = 20; i < 40; ++i) {
         int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + this.words[i] + ROUND_CONSTANTS[1];
         e = d;
         d = c;
         c = b << 30 | b >>> 2;
         b = a;
         a = temp;
      }

      for(int i = 40; i < 60; ++i) {
         // The third group uses the majority function, which sets each bit that is set in at least
         // two of b, c and d.
         int temp = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + this.words[i] + ROUND_CONSTANTS[2];
         e = d;
         d = c;
         c = b << 30 | b >>> 2;
         b = a;
         a = temp;
      }

      for(int i = 60; i < 80; ++i) {
         int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + this.words[i] + ROUND_CONSTANTS[3];
         e = d;
         d = c;
         c = b << 30 | b >>> 2;
         b = a;
         a = temp;
      }

      this.state[0] += a;
      this.state[1] += b;
      this.state[2] += c;
      this.state[3] += d;
      this.state[4] += e;
      // Resetting the offset here lets update and padAndProcess start filling the next block at
      // the beginning.
      this.bufferOffset = 0;
   }

   private void padAndProcess() {
      // The 0x80 marker and the 8-byte length need 9 bytes. From offset 56 on there is no room, so
      // this block is padded out and processed, and a new block of zeros carries the length.
      if (this.bufferOffset > 55) {
         this.buffer[this.bufferOffset++] = -128;

         while(this.bufferOffset < 64) {
            this.buffer[this.bufferOffset++] = 0;
         }

         this.processBlock();

         while(this.bufferOffset < 56) {
            this.buffer[this.bufferOffset++] = 0;
         }
      } else {
         this.buffer[this.bufferOffset++] = -128;

         while(this.bufferOffset < 56) {
            this.buffer[this.bufferOffset++] = 0;
         }
      }

      // Bytes 56 to 63 hold the message length in bits as one 64-bit big-endian number, high word
      // first.
      this.buffer[56] = (byte)(this.countHigh >>> 24);
      this.buffer[57] = (byte)(this.countHigh >>> 16);
      this.buffer[58] = (byte)(this.countHigh >>> 8);
      this.buffer[59] = (byte)this.countHigh;
      this.buffer[60] = (byte)(this.countLow >>> 24);
      this.buffer[61] = (byte)(this.countLow >>> 16);
      this.buffer[62] = (byte)(this.countLow >>> 8);
      this.buffer[63] = (byte)this.countLow;
      this.processBlock();
   }
}
