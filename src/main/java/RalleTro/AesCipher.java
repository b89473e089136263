/*
 * Encrypts and decrypts byte arrays with AES in CBC mode; encrypt draws a fresh IV from the shared
 * SecureRandom and puts it before the ciphertext, and decrypt reads that 16-byte prefix back as
 * the IV.
 */
package RalleTro;

import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC with PKCS#5 padding over byte arrays; the output is a random 16-byte IV followed by
 * the ciphertext.
 */
class AesCipher {
   private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
   private final SecureRandom random = new SecureRandom();

   byte[] encrypt(byte[] key, byte[] data) throws Exception {
      // A new IV on each call, so equal plaintexts under one key give different outputs.
      byte[] iv = new byte[16];
      this.random.nextBytes(iv);
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      byte[] body = cipher.doFinal(data);
      byte[] out = new byte[iv.length + body.length];
      System.arraycopy(iv, 0, out, 0, iv.length);
      System.arraycopy(body, 0, out, iv.length, body.length);
      return out;
   }

   byte[] decrypt(byte[] key, byte[] data) throws Exception {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      // The first 16 bytes are the IV; the rest is the ciphertext.
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
      return cipher.doFinal(data, 16, data.length - 16);
   }
}
