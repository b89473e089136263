package RalleTro;

import java.util.Arrays;

/**
 * Base of the block cipher transforms: runs the chaining mode (numbered as .NET's CipherMode) and
 * calls process() to transform block in place. The options flag ENCRYPT gives the direction.
 */
abstract class BlockCipherBase implements CryptoTransform {
   static final int CBC = 1;
   static final int ECB = 2;
   static final int OFB = 3;
   static final int CFB = 4;
   static final int ENCRYPT = 1;
   protected int mode;
   protected int options;
   protected boolean keyed = false;
   protected boolean ready = false;
   protected byte[] block;
   /** The chaining value: the IV, then the previous ciphertext block or the CFB/OFB register. */
   private final byte[] register;
   /** Bytes per step: the block, or the feedback size for CFB and OFB. */
   private final int segment;

   BlockCipherBase(byte[] iv, int blockSize, int outputBlockSize, int mode, int options, int feedbackSize) {
      this.mode = mode;
      this.options = options;
      this.block = new byte[blockSize];
      // A shorter IV is zero-padded, a longer one cut to blockSize; null starts from zeros.
      this.register = iv == null ? new byte[blockSize] : Arrays.copyOf(iv, blockSize);
      boolean stream = mode == CFB || mode == OFB;
      // feedbackSize is in bits: with 16-byte blocks, 8 gives 1-byte steps; 128, or under 8, uses
      // the whole block.
      this.segment = stream && feedbackSize >= 8 && feedbackSize / 8 < blockSize ? feedbackSize / 8 : blockSize;
   }

   protected abstract void process() throws Exception;

   @Override
   public int transformBlock(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception {
      if (this.mode < CBC || this.mode > CFB) {
         throw new CryptoException("Cipher mode " + this.mode + " is not supported.");
      }
      // No padding is done here, so input must come in whole steps.
      if (len % this.segment != 0) {
         throw new CryptoException("The input length must be a multiple of " + this.segment + " bytes.");
      }
      boolean encrypting = (this.options & ENCRYPT) != 0;
      int n = this.segment;
      for (int done = 0; done < len; done += n) {
         // Copied so CBC decryption keeps the ciphertext for the register even when in and out
         // overlap.
         byte[] input = Arrays.copyOfRange(in, inOff + done, inOff + done + n);
         if (this.mode == ECB || this.mode == CBC) {
            System.arraycopy(input, 0, this.block, 0, n);
            if (this.mode == CBC && encrypting) {
               xor(this.block, this.register, n);
            }
            this.process();
            if (this.mode == CBC) {
               if (!encrypting) {
                  xor(this.block, this.register, n);
               }
               // The next chaining value is the ciphertext: the output when encrypting, the input
               // when decrypting.
               System.arraycopy(encrypting ? this.block : input, 0, this.register, 0, n);
            }
            System.arraycopy(this.block, 0, out, outOff + done, n);
         } else {
            // CFB and OFB run the cipher on the register and XOR the output into the data.
            System.arraycopy(this.register, 0, this.block, 0, this.block.length);
            this.process();
            byte[] output = input.clone();
            xor(output, this.block, n);
            byte[] feedback = this.mode == OFB ? this.block : encrypting ? output : input;
            // Shifts the register left n bytes and appends the feedback; with n equal to the block
            // it is replaced whole.
            System.arraycopy(this.register, n, this.register, 0, this.register.length - n);
            System.arraycopy(feedback, 0, this.register, this.register.length - n, n);
            System.arraycopy(output, 0, out, outOff + done, n);
         }
      }
      return len;
   }

   private static void xor(byte[] a, byte[] b, int n) {
      for (int i = 0; i < n; i++) {
         a[i] ^= b[i];
      }
   }
}
