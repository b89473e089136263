package RalleTro;

/**
 * Base of the message digests: the algorithm id and the init/update/finish steps.
 */
abstract class DigestBase {
   protected int algorithmId;

   public abstract void initDigest() throws CryptoException;

   /**
    * Called between initDigest and finishDigest with len bytes of buf from off.
    */
   protected abstract void updateDigest(byte[] buf, int off, int len) throws CryptoException;

   protected abstract byte[] finishDigest() throws CryptoException;
}
