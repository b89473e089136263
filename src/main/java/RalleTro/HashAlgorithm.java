package RalleTro;

/**
 * Base of the hand-written hash algorithms: the hash size in bits, the last hash value, and the
 * reset/update/digest steps a subclass implements.
 */
public abstract class HashAlgorithm {
   protected int hashSize;
   /**
    * hashSize counts bits: 256 means a 32-byte hashValue.
    */
   protected byte[] hashValue;

   public abstract void reset();

   protected abstract void update(byte[] data, int offset, int length);

   protected abstract byte[] digest();
}
