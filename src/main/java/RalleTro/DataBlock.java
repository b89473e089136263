/*
 * Holds a byte array with a counter that starts at zero and a timestamp that stays zero unless the
 * second constructor supplies one.
 */
package RalleTro;

class DataBlock {
   public byte[] data;
   public long timestamp;
   public int count;

   public DataBlock(byte[] data) {
      this.data = null;
      this.timestamp = 0L;
      this.count = 0;
      this.data = data;
   }

   public DataBlock(byte[] data, long timestamp) {
      this.data = null;
      this.timestamp = 0L;
      this.count = 0;
      this.data = data;
      this.timestamp = timestamp;
   }
}
