package RalleTro;

class CipherState extends BlockCipherBase {
   /**
    * Room for 120 round-key words. expandKey fills this array and returns the round count.
    */
   private int[] counters = new int[120];
   private int blockSize = 16;
   private int roundCount = 10;

   CipherState(byte[] key, byte[] iv, int mode, int options, int subKeySize, int subBlockSize) {
      super(iv, subKeySize, subKeySize, mode, options, subBlockSize);
      // blockSize takes the subkey size given to the constructor, not the default 16.
      this.blockSize = subKeySize;
      // Modes 3 and 4, and any mode with the ENCRYPT option, encrypt; the others decrypt. The key
      // schedule kept here must match the branch taken in process.
      if (super.mode != 4 && super.mode != 3 && (super.options & ENCRYPT) == 0) {
         this.roundCount = AesCore.expandKey(key, subKeySize, new int[120], this.counters);
      } else {
         this.roundCount = AesCore.expandKey(key, subKeySize, this.counters, new int[120]);
      }

      super.keyed = true;
      super.ready = true;
   }

   @Override
   protected void process() throws Exception {
      if (super.mode != 4 && super.mode != 3 && (super.options & ENCRYPT) == 0) {
         AesCore.decryptBlock(super.block, this.counters, this.roundCount, this.blockSize);
      } else {
         AesCore.encryptBlock(super.block, this.counters, this.roundCount, this.blockSize);
      }

   }
}
