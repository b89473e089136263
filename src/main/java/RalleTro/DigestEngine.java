/*
 * Computes message digests with java.security.MessageDigest. The two-argument constructor records
 * the algorithm id, upper-cases the name and creates the digest, optionally from a named provider.
 * updateDigest feeds bytes in and finishDigest returns the hash; library failures become a
 * CryptoException that carries only the message.
 */
package RalleTro;

import java.security.MessageDigest;

class DigestEngine extends DigestBase {
   private String algorithm;
   private String provider = "";
   private MessageDigest md = null;

   public DigestEngine() {
   }

   public DigestEngine(String algorithm, String provider) throws CryptoException {
      if (!ConfigUtils.isEmpty(provider)) {
         this.provider = provider;
      }

      super.algorithmId = DigestAlgorithms.idOf(algorithm);
      this.algorithm = algorithm.toUpperCase();
      this.initDigest();
   }

   @Override
   public void initDigest() throws CryptoException {
      try {
         // An empty provider falls back to the default provider search.
         if (this.provider.length() == 0) {
            this.md = MessageDigest.getInstance(this.algorithm);
         } else {
            this.md = MessageDigest.getInstance(this.algorithm, this.provider);
         }

      } catch (Exception e) {
         throw new CryptoException(e.getMessage());
      }
   }

   @Override
   protected void updateDigest(byte[] buf, int off, int len) throws CryptoException {
      try {
         this.md.update(buf, off, len);
      } catch (Exception e) {
         throw new CryptoException(e.getMessage());
      }
   }

   @Override
   protected byte[] finishDigest() throws CryptoException {
      // MessageDigest.digest also resets the digest, so the next update starts a new hash.
      return this.md.digest();
   }

   public void resetDigest() throws CryptoException {
      this.md.reset();
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      DigestEngine copy = new DigestEngine();
      copy.algorithm = this.algorithm;
      copy.provider = this.provider;
      copy.algorithmId = DigestAlgorithms.idOf(copy.algorithm);
      // The copy gets a cloned MessageDigest with the same partial state. This throws
      // CloneNotSupportedException when the underlying implementation cannot be cloned.
      copy.md = (MessageDigest)this.md.clone();
      return copy;
   }
}
