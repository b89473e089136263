/*
 * Tests the block cipher, digest and key cipher code against fixed known answers and against the
 * JDK's own implementations. A nested Rijndael subclass supplies sizes and builds CipherState
 * transforms, so the AES tests exercise both the BlockCipherParams size checks and the CipherState
 * modes. SHA-1 is checked byte by byte across padding boundaries and after cloning, DigestEngine
 * is checked through clones against MessageDigest, and AesKeyCipher through round trips. One test
 * flips the static GlobalSettings.sha1Allowed flag and restores it.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CryptoTest {
   private static final HexFormat HEX = HexFormat.of();

   /** A Rijndael factory over CipherState, as an AES algorithm class would be. */
   static class Rijndael extends BlockCipherParams {
      /**
       * The mode constant handed to each CipherState this factory creates.
       */
      final int mode;

      Rijndael(int mode) {
         this.mode = mode;
         // Key and block sizes run from 128 to 256 bits in steps of 64, so 128, 192 and 256 are
         // valid. The defaults are a 256-bit key and a 128-bit block and feedback size.
         this.keySizes = new KeySizes[]{new KeySizes(128, 256, 64)};
         this.blockSizes = new KeySizes[]{new KeySizes(128, 256, 64)};
         this.keySize = 256;
         this.blockSize = 128;
         this.feedbackSize = 128;
      }

      @Override
      public void initKey() {
         // Builds a zero key sized from keySize in bits: 256 gives 32 bytes.
         this.key = new byte[this.keySize / 8];
      }

      @Override
      public void initIv() {
         this.iv = new byte[this.blockSize / 8];
      }

      @Override
      public CryptoTransform createEncryptorWith(byte[] key, byte[] iv) {
         // The block size goes in bytes (128 bits gives 16), while the feedback size is passed
         // through unchanged.
         return new CipherState(key, iv, this.mode, BlockCipherBase.ENCRYPT, this.blockSize / 8, this.feedbackSize);
      }

      @Override
      public CryptoTransform createDecryptorWith(byte[] key, byte[] iv) {
         // Passing 0 instead of ENCRYPT makes the state decrypt, which the round trips below rely
         // on.
         return new CipherState(key, iv, this.mode, 0, this.blockSize / 8, this.feedbackSize);
      }
   }

   private static byte[] sha1(byte[] data) {
      Sha1Digest d = new Sha1Digest();
      d.update(data, 0, data.length);
      return d.digest();
   }

   @Test
   void sha1KnownAnswers() throws Exception {
      // Both inputs are compared with fixed expected digests. The million-byte input spans many
      // 64-byte blocks.
      assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HEX.formatHex(sha1("abc".getBytes())));
      byte[] million = new byte[1000000];
      Arrays.fill(million, (byte) 'a');
      assertEquals("34aa973cd4c4daa4f61eeb2bdbad27316534016f", HEX.formatHex(sha1(million)));
   }

   @Test
   void sha1CloneAndPaddingBoundaries() throws Exception {
      MessageDigest jdk = MessageDigest.getInstance("SHA-1");
      // 130 bytes covers every length around the 64-byte block edges. That includes 55 and 56,
      // where the padding byte and the 8-byte length first spill into an extra block, and 119, 120
      // and 128.
      byte[] data = new byte[130];
      for (int i = 0; i < data.length; i++) {
         data[i] = (byte) (i * 7);
      }
      // Feeding one byte at a time forces the buffered path. jdk.digest resets the JDK digest, so
      // the same instance can be reused on each round.
      for (int len = 0; len <= data.length; len++) {
         Sha1Digest d = new Sha1Digest();
         for (int i = 0; i < len; i++) {
            d.update(data, i, 1);
         }
         assertArrayEquals(jdk.digest(Arrays.copyOf(data, len)), d.digest(), "length " + len);
      }
      Sha1Digest d = new Sha1Digest();
      d.update(data, 0, 70);
      // The clone is taken after 70 bytes, one full block plus 6 buffered, so it must carry its
      // own buffer and counts.
      Sha1Digest copy = (Sha1Digest) d.clone();
      d.update(data, 70, 60);
      copy.update(data, 70, 60);
      assertArrayEquals(jdk.digest(data), copy.digest());
      assertArrayEquals(d.digest(), copy.digest());
   }

   @Test
   void sha1RefusedWhenNotAllowed() {
      Sha1Digest d = new Sha1Digest();
      // A null array throws ArgumentNullException while SHA-1 is still allowed.
      assertThrows(ArgumentNullException.class, () -> d.update(null, 0, 1));
      // The flag is static and shared, so the finally block restores it for the other tests.
      GlobalSettings.sha1Allowed = false;
      try {
         assertThrows(AlgorithmException.class, () -> d.update(new byte[1], 0, 1));
         assertEquals("SHA1 is deprecated.", assertThrows(AlgorithmException.class, d::digest).getMessage());
      } finally {
         GlobalSettings.sha1Allowed = true;
      }
   }

   @Test
   void digestEngineMatchesJdk() throws Exception {
      byte[] data = "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII);
      // The engine accepts a lower-case algorithm name, as MessageDigest does.
      for (String alg : new String[]{"sha-256", "MD5"}) {
         DigestEngine e = new DigestEngine(alg, null);
         e.initDigest();
         e.updateDigest(data, 0, 10);
         // The clone taken after 10 bytes must finish with the same digest as the original.
         DigestEngine copy = (DigestEngine) e.clone();
         e.updateDigest(data, 10, data.length - 10);
         copy.updateDigest(data, 10, data.length - 10);
         byte[] expected = MessageDigest.getInstance(alg).digest(data);
         assertArrayEquals(expected, e.finishDigest());
         assertArrayEquals(expected, copy.finishDigest());
      }
   }

   @Test
   void digestEngineRefusesUnknownAlgorithmOrProvider() {
      assertThrows(CryptoException.class, () -> new DigestEngine("NOSUCHDIGEST", null));
      // An unknown provider name surfaces as a CryptoException that names the provider.
      assertEquals("no such provider: NoSuchProv",
            assertThrows(CryptoException.class, () -> new DigestEngine("SHA-256", "NoSuchProv")).getMessage());
   }

   private static byte[] run(CryptoTransform t, byte[] in) throws Exception {
      byte[] out = new byte[in.length];
      // transformBlock must report every input byte as written. ECB inputs must therefore be whole
      // 16-byte blocks, and 15 bytes throws further down.
      assertEquals(in.length, t.transformBlock(in, 0, in.length, out, 0));
      return out;
   }

   /**
    * iv stays null for ECB. setKey also sets the key size from the key length, as keyAndBlockSizes
    * asserts for 32 bytes.
    */
   private static Rijndael aes(int mode, String key, String iv) throws CryptoException {
      Rijndael r = new Rijndael(mode);
      r.setKey(HEX.parseHex(key));
      if (iv != null) {
         r.setIv(HEX.parseHex(iv));
      }
      return r;
   }

   @Test
   void aesFips197Vectors() throws Exception {
      byte[] pt = HEX.parseHex("00112233445566778899aabbccddeeff");
      // Keys of 16, 24 and 32 bytes give 128, 192 and 256-bit runs over the same plaintext.
      String[][] vectors = {
         {"000102030405060708090a0b0c0d0e0f", "69c4e0d86a7b0430d8cdb78070b4c55a"},
         {"000102030405060708090a0b0c0d0e0f1011121314151617", "dda97ca4864cdfe06eaf70a0ec0d7191"},
         {"000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f", "8ea2b7ca516745bfeafc49904b496089"}};
      for (String[] v : vectors) {
         // The inverse cipher through an ECB decryptor.
         assertArrayEquals(pt, run(aes(BlockCipherBase.ECB, v[0], null).createDecryptor(), HEX.parseHex(v[1])));
         // The forward cipher through an ECB encryptor.
         assertEquals(v[1], HEX.formatHex(run(aes(BlockCipherBase.ECB, v[0], null).createEncryptor(), pt)));
         // The forward cipher: the first CFB output is E(IV), XORed into a zero block.
         Rijndael cfb = aes(BlockCipherBase.CFB, v[0], "00112233445566778899aabbccddeeff");
         assertEquals(v[1], HEX.formatHex(run(cfb.createEncryptor(), new byte[16])));
      }
   }

   @Test
   void aesSp80038aModes() throws Exception {
      String key = "2b7e151628aed2a6abf7158809cf4f3c";
      String iv = "000102030405060708090a0b0c0d0e0f";
      // Four 16-byte blocks, so the JDK's NoPadding modes accept the input.
      byte[] pt = HEX.parseHex("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51"
            + "30c81c46a35ce411e5fbc1191a0a52eff69f2445df4f9b17ad2b417be66c3710");
      // ECB decryption of one fixed block must give the first plaintext block.
      assertArrayEquals(Arrays.copyOf(pt, 16), run(aes(BlockCipherBase.ECB, key, null).createDecryptor(), HEX.parseHex("3ad77bb40d7a3660a89ecaf32466ef97")));
      // Each case pairs a JDK mode name with the mode integer given to Rijndael.
      String[][] cases = {{"CBC", "1"}, {"CFB", "4"}, {"OFB", "3"}};
      for (String[] c : cases) {
         Cipher jdk = Cipher.getInstance("AES/" + c[0] + "/NoPadding");
         jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HEX.parseHex(key), "AES"), new IvParameterSpec(HEX.parseHex(iv)));
         byte[] ct = jdk.doFinal(pt);
         // One Rijndael builds both transforms, and the decryptor undoes the encryptor, so each
         // starts from the same key and IV.
         Rijndael r = aes(Integer.parseInt(c[1]), key, iv);
         assertArrayEquals(ct, run(r.createEncryptor(), pt), c[0]);
         assertArrayEquals(pt, run(r.createDecryptor(), ct), c[0]);
      }
      // CFB8: one byte of feedback per step.
      Rijndael cfb8 = aes(BlockCipherBase.CFB, key, iv);
      cfb8.setFeedbackSize(8);
      // 18 bytes is not a block multiple, which one-byte feedback can still process.
      byte[] ct8 = run(cfb8.createEncryptor(), Arrays.copyOf(pt, 18));
      assertEquals("3b79424c9c0dd436bace9e0ed4586a4f32b9", HEX.formatHex(ct8));
      assertArrayEquals(Arrays.copyOf(pt, 18), run(cfb8.createDecryptor(), ct8));
      CryptoTransform ecb = aes(BlockCipherBase.ECB, key, null).createDecryptor();
      // 15 bytes is a partial ECB block and is refused.
      assertThrows(CryptoException.class, () -> ecb.transformBlock(pt, 0, 15, new byte[16], 0));
   }

   @Test
   void keyAndBlockSizes() throws Exception {
      Rijndael r = new Rijndael(BlockCipherBase.ECB);
      // 192 lies on the 64-bit step from 128, but 200 does not.
      assertTrue(r.isKeySizeValid(192));
      assertFalse(r.isKeySizeValid(200));
      r.setKey(new byte[32]);
      assertEquals(256, r.getKeySize());
      // 20 bytes is 160 bits, which is off the allowed steps.
      assertEquals("Key size is not valid for this algorithm.", assertThrows(CryptoException.class, () -> r.setKey(new byte[20])).getMessage());
      r.setBlockSize(256);
      assertEquals("Block size is not valid for this algorithm.", assertThrows(CryptoException.class, () -> r.setBlockSize(160)).getMessage());
      // Steps that jump over the max, or a zero skip, end the range instead of looping.
      r.keySizes = new KeySizes[]{new KeySizes(40, 128, 48), new KeySizes(8, 16, 0)};
      // The preemptive timeout fails the test if a range walk loops forever.
      assertTimeoutPreemptively(Duration.ofSeconds(2), () -> {
         assertFalse(r.isKeySizeValid(64));
         assertTrue(r.isKeySizeValid(88));
         assertFalse(r.isKeySizeValid(136));
         assertFalse(r.isKeySizeValid(16));
      });
   }

   @Test
   void aesKeyCipherRoundTrips() throws Exception {
      // Non-ASCII characters check that the text survives the conversion to and from bytes.
      String secret = "p\u00e4ss w\u00f6rd \u20ac";
      AesKeyCipher byPass = AesKeyCipher.fromPassphrase("correct horse");
      assertEquals("AES256PK", byPass.getName());
      String enc = byPass.encrypt(secret);
      assertNotEquals(secret, enc);
      // A fresh instance from the same passphrase decrypts, so the key is rebuilt from the
      // passphrase alone.
      assertEquals(secret, AesKeyCipher.fromPassphrase("correct horse").decrypt(enc));
      // Text that is not a Base64 32-byte key still gets the passphrase cipher's name.
      assertEquals("AES256PK", AesKeyCipher.fromStoredKey("short pass").getName());

      byte[] raw = new byte[32];
      raw[0] = 1;
      // A Base64 text of 32 raw bytes is named AES256PKNEW, unlike a passphrase.
      AesKeyCipher stored = AesKeyCipher.fromStoredKey(Base64.getEncoder().encodeToString(raw));
      assertEquals("AES256PKNEW", stored.getName());
      // An empty string round-trips.
      assertEquals("", stored.decrypt(stored.encrypt("")));
      String enc2 = stored.encrypt(secret);
      assertEquals(secret, stored.decrypt(enc2));

      AesKeyCipher other = AesKeyCipher.fromPassphrase("another");
      String wrong;
      // A wrong key may throw or return other text. Either way the result must differ from the
      // secret, so an exception is mapped to null.
      try {
         wrong = other.decrypt(enc2);
      } catch (Exception e) {
         wrong = null;
      }
      assertNotEquals(secret, wrong);
   }
}
