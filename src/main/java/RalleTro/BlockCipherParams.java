/*
 * Keeps the settings shared by block cipher algorithms: key, IV, sizes, iteration count and
 * rounds. Key and block sizes are checked against the allowed KeySizes ranges before they are
 * stored. createEncryptor and createDecryptor generate a missing key or IV through the subclass
 * init methods, then pass both to the matching abstract factory. setKey therefore fails before
 * changing anything when the byte length is not allowed.
 */
package RalleTro;

public abstract class BlockCipherParams {
   protected int keySize;
   protected int blockSize;
   protected int feedbackSize;
   protected byte[] iv = null;
   protected byte[] key = null;
   protected KeySizes[] blockSizes;
   protected KeySizes[] keySizes;
   protected int iterationCount;
   protected int rounds;

   public int getKeySize() {
      return this.keySize;
   }

   public void setKeySize(int keySizeBits) throws CryptoException {
      if (!this.isKeySizeValid(keySizeBits)) {
         throw new CryptoException("Key size is not valid for this algorithm.");
      } else {
         this.keySize = keySizeBits;
      }
   }

   public int getBlockSize() {
      return this.blockSize;
   }

   public void setBlockSize(int blockSizeBits) throws CryptoException {
      if (!this.isBlockSizeValid(blockSizeBits)) {
         throw new CryptoException("Block size is not valid for this algorithm.");
      } else {
         this.blockSize = blockSizeBits;
      }
   }

   public void setFeedbackSize(int feedbackSize) {
      this.feedbackSize = feedbackSize;
   }

   public void setIv(byte[] bytes) {
      // The feedback size follows the IV length in bits, so a 16-byte IV sets it to 128.
      this.setFeedbackSize(bytes.length * 8);
      // A clone is stored, so later changes to the caller's array leave the stored IV unchanged.
      this.iv = bytes.clone();
   }

   public void setKey(byte[] bytes) throws CryptoException {
      // Validation runs first: a disallowed length throws and leaves the previous key in place.
      this.setKeySize(bytes.length * 8);
      this.key = bytes.clone();
   }

   public void setIterationCount(int count) {
      this.iterationCount = count;
   }

   public void setRounds(int count) {
      this.rounds = count;
   }

   public CryptoTransform createEncryptor() throws CryptoException {
      if (this.key == null) {
         // A missing key or IV is produced by the subclass only when first needed, and it is then
         // reused by later encryptors and decryptors.
         this.initKey();
      }

      if (this.iv == null) {
         this.initIv();
      }

      return this.createEncryptorWith(this.key, this.iv);
   }

   public CryptoTransform createDecryptor() throws CryptoException {
      if (this.key == null) {
         this.initKey();
      }

      if (this.iv == null) {
         this.initIv();
      }

      return this.createDecryptorWith(this.key, this.iv);
   }

   public abstract void initKey() throws CryptoException;

   public abstract void initIv() throws CryptoException;

   public abstract CryptoTransform createEncryptorWith(byte[] key, byte[] iv) throws CryptoException;

   public abstract CryptoTransform createDecryptorWith(byte[] key, byte[] iv) throws CryptoException;

   public boolean isKeySizeValid(int keySizeBits) {
      // Checks the requested bit count against each range as min, min+skip, and so on up to max.
      // With min 128, max 256 and skip 64, the values 128, 192 and 256 pass and 160 fails.
      int i = 0;
      while(i < this.keySizes.length) {
         KeySizes ks = this.keySizes[i];
         int size = ks.getMinSize();

         // Step from the minimum to the maximum size, inclusive
         while(true) {
            if (size == keySizeBits && size <= ks.getMaxSize()) {
               return true;
            }

            // The range ends at the max, a step that passes over it, or a zero skip.
            if (size >= ks.getMaxSize() || ks.getSkipSize() <= 0) {
               ++i;
               break;
            }

            size += ks.getSkipSize();
         }
      }

      return false;
   }

   private boolean isBlockSizeValid(int blockSizeBits) {
      for(int i = 0; i < this.blockSizes.length; ++i) {
         KeySizes ks = this.blockSizes[i];
         // A positive skip walks the range in steps, while a zero or negative skip accepts only
         // the two end values.
         if (ks.getSkipSize() > 0) {
            for(int j = ks.getMinSize(); j <= ks.getMaxSize(); j += ks.getSkipSize()) {
               if (j == blockSizeBits) {
                  return true;
               }
            }
         } else if (blockSizeBits == ks.getMinSize() || blockSizeBits == ks.getMaxSize()) {
            return true;
         }
      }

      return false;
   }
}
