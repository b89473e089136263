package RalleTro;

class CipherState extends BlockCipherBase {
   /**
    * Room for 120 round-key words. expandKey fills this array and returns the round count.
    */
   private int[] roundKeys = new int[120];
   private int blockSize = 16;
   private int roundCount = 10;

   CipherState(byte[] key, byte[] iv, int mode, int options, int blockBytes, int feedbackSize) {
      super(iv, blockBytes, blockBytes, mode, options, feedbackSize);
      // blockSize takes the block size given to the constructor, not the default 16.
      this.blockSize = blockBytes;
      // Modes 3 and 4, and any mode with the ENCRYPT option, encrypt; the others decrypt. The key
      // schedule kept here must match the branch taken in process.
      if (super.mode != CFB && super.mode != OFB && (super.options & ENCRYPT) == 0) {
         this.roundCount = AesCore.expandKey(key, blockBytes, new int[120], this.roundKeys);
      } else {
         this.roundCount = AesCore.expandKey(key, blockBytes, this.roundKeys, new int[120]);
      }

      super.keyed = true;
      super.ready = true;
   }

   @Override
   protected void process() throws Exception {
      if (super.mode != CFB && super.mode != OFB && (super.options & ENCRYPT) == 0) {
         AesCore.decryptBlock(super.block, this.roundKeys, this.roundCount, this.blockSize);
      } else {
         AesCore.encryptBlock(super.block, this.roundKeys, this.roundCount, this.blockSize);
      }

   }
}
