package RalleTro;

/**
 * A range of legal key or block sizes in bits: min to max in steps of skip.
 */
public class KeySizes {
   private final int minSize;
   private final int maxSize;
   private final int skipSize;

   /**
    * Example: 128, 256, 64 allows 128, 192 and 256 bits.
    */
   public KeySizes(int minSize, int maxSize, int skipSize) {
      this.minSize = minSize;
      this.maxSize = maxSize;
      this.skipSize = skipSize;
   }

   public int getMinSize() {
      return this.minSize;
   }

   public int getMaxSize() {
      return this.maxSize;
   }

   public int getSkipSize() {
      return this.skipSize;
   }
}
