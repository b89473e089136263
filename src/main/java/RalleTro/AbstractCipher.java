package RalleTro;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Base of the ciphers that protect stored string secrets, with the passphrase key derivation.
 */
abstract class AbstractCipher {
   /**
    * Derives length bytes from a passphrase the way OpenSSL's EVP_BytesToKey does with SHA-256,
    * no salt and one iteration: D1 = H(pass), Di = H(Di-1 || pass), concatenated.
    */
   static byte[] deriveKey(String passphrase, int length) throws Exception {
      MessageDigest sha = MessageDigest.getInstance("SHA-256");
      byte[] pass = passphrase.getBytes(StandardCharsets.UTF_8);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Empty at first, so the first round hashes the passphrase alone and each later round hashes
      // the previous digest followed by the passphrase.
      byte[] d = new byte[0];
      while (out.size() < length) {
         sha.update(d);
         d = sha.digest(pass);
         out.write(d, 0, d.length);
      }
      byte[] key = new byte[length];
      // Digests come in 32-byte blocks and are cut to length; for length 48, two digests give 64
      // bytes and the first 48 are kept.
      System.arraycopy(out.toByteArray(), 0, key, 0, length);
      return key;
   }

   public abstract String getName();

   public abstract String encrypt(String plainText) throws Exception;

   public abstract String decrypt(String encrypted) throws Exception;

   public abstract void clear();
}
