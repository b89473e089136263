/*
 * Tests OpenPGP public-key packet parsing, fingerprinting and re-encoding, using inline Base64
 * bodies and keyring files under the test resources. The static helpers build a PublicKeyPacket
 * from a decoded body, render bytes as lowercase hex, read a key ID through a DataBuffer, and
 * parse a whole keyring with KeyPacket.parseKeys. The tests compare versions, algorithms, creation
 * times, fingerprints and key IDs with expected values, and check that writing a body back gives
 * the bytes that were read. One test sets the shared static CryptoConfig.fipsMode and restores it
 * in a finally block, so later tests see the default again.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class PublicKeyPacketTest {
   /**
    * A relative path resolved against the working directory, so the keyring tests only find their
    * files when run from the project root.
    */
   static final String RES = "src/test/resources/pgp/";

   /**
    * Passes offset 0 and the full length, so the whole decoded array becomes the packet body.
    */
   static PublicKeyPacket packet(String base64) {
      byte[] body = Base64.getDecoder().decode(base64);
      PublicKeyPacket p = new PublicKeyPacket();
      p.setRawBody(body, 0, body.length);
      return p;
   }

   static String hex(byte[] b) {
      return HexFormat.of().formatHex(b);
   }

   /**
    * A fresh buffer per call means the hex holds only the key ID that getKeyId wrote into it.
    */
   static String keyId(PublicKeyPacket p) {
      DataBuffer b = new DataBuffer();
      p.getKeyId(b);
      return hex(b.getBytes());
   }

   /**
    * Returns a raw Vector of KeyPacket objects in file order, and callers cast by index. The
    * error-count assertion stops the test here if any packet failed to parse, so the index-based
    * checks later never run against a short list.
    */
   static Vector keys(String file, boolean secret) throws Exception {
      byte[] data = Files.readAllBytes(Paths.get(RES + file));
      Vector out = new Vector();
      ErrorCollector errs = new ErrorCollector();
      KeyPacket.parseKeys(data, data.length, out, secret, errs);
      assertEquals(0, errs.count());
      return out;
   }

   @Test
   void readsV4AndV6SamplesAndWritesThemBack() {
      String v4 = "BFPzXwsWCSsGAQQB2kcPAQEHQD8JiZS92RbtQFMZeTTkqHyAczoSgNYvgBCZLkPuOyQG";
      PublicKeyPacket p = packet(v4);
      assertEquals(4, p.getVersion());
      assertEquals(22, p.getAlgorithm());
      assertEquals(0x53f35f0bL, p.getCreationTime());
      assertEquals("Ed25519", PgpUtils.curveName(p.getCurveId()));
      assertEquals(33, p.getEcPointLength());
      assertEquals("c959bdbafa32a2f89a153b678cfde12197965a9a", hex(p.computeFingerprint()));
      // For this v4 key, the key ID is the last 8 bytes of the 20-byte fingerprint:
      // c959…8cfde12197965a9a ends in 8cfde12197965a9a.
      assertEquals("8cfde12197965a9a", keyId(p));
      DataBuffer out = new DataBuffer();
      p.writeBody(out);
      // Writing the parsed fields back must give exactly the bytes that were read in.
      assertArrayEquals(Base64.getDecoder().decode(v4), out.getBytes());

      PublicKeyPacket v6 = packet("BmOHf+MbAAAAIPlNp7tI1gph5WdwamWH0DMZmbudiRoIJC6thFQ9+JWj");
      assertEquals(27, v6.getAlgorithm());
      assertEquals(0x63877fe3L, v6.getCreationTime());
      assertEquals("cb186c4f0609a697e4d52dfa6c722b0c1f1e27c18a56708f6525ec27bad9acc9", hex(v6.computeFingerprint()));
      // For this v6 key, the key ID is the first 8 bytes of the 32-byte fingerprint,
      // cb186c4f0609a697.
      assertEquals("cb186c4f0609a697", keyId(v6));
   }

   @Test
   void gpgKeysMatchGpgListing() throws Exception {
      Vector keys = keys("gpg/pubring.gpg", false);
      String[] fprs = {"F7357F4BD0544C6AFA96CD7E06B24A57E2BD336B", "D3CA1597AEA8AD5F6D36F4B9E81EBA2C59924F47",
         "47410F43EA0E1C205E56994C8E9DC84251B08CED", "14DA117F35E43F65E08186424B1501E22B83B811",
         "34FC0E98967EC939FBDD5FF8D632087D8AD66030", "5215DAF8F7CF81B1118B45272704AEC78415D754"};
      // OpenPGP algorithm IDs in keyring order: 1 RSA, 17 DSA, 16 Elgamal, 22 EdDSA, 18 ECDH.
      int[] algos = {1, 1, 17, 16, 22, 18};
      assertEquals(6, keys.size());
      for (int i = 0; i < 6; i++) {
         PublicKeyPacket p = ((KeyPacket) keys.get(i)).getPacket();
         assertEquals(algos[i], p.getAlgorithm());
         assertEquals(fprs[i], ((KeyPacket) keys.get(i)).getFingerprint());
         // substring(24) keeps the last 16 of the 40 hex digits, which is the v4 key ID,
         // lowercased to match hex().
         assertEquals(fprs[i].substring(24).toLowerCase(), keyId(p));
         // The clone is taken before the algorithm changes, so the comparison below checks against
         // the bytes as they were parsed.
         byte[] body = p.getRawBody().clone();
         // Setting a different algorithm and then the original one makes the packet encode its
         // body again; the assertion requires that the new encoding reproduces the parsed bytes
         // exactly.
         p.setAlgorithm((byte) 99);
         p.setAlgorithm((byte) algos[i]);
         assertArrayEquals(body, p.getRawBody(), "re-encoded body " + i);
      }
      PublicKeyPacket rsa = ((KeyPacket) keys.get(0)).getPacket();
      assertEquals(1797089705L, rsa.getCreationTime());
      // 128 modulus bytes make this a 1024-bit RSA key.
      assertEquals(128, ((RsaKeyData) rsa.toKeyMaterial()).modulus.length);
      // 010001 is the public exponent 65537.
      assertEquals("010001", hex(rsa.getMpiE()));
      assertEquals("03010807", hex(((KeyPacket) keys.get(5)).getPacket().getKdfParams()));
   }

   @Test
   void keyFileNameIsTheGpgKeygrip() throws Exception {
      Vector keys = keys("gpg/pubring.gpg", false);
      String[] grips = {"D8F23DD1F08FBA327B090A378EAA7A4D582A4D8D", "A2A8A3260B88635F18221AF43897D61EDC149B8D",
         "6C279BE7EDAA189B49E75CDE0D5A60B2B2273F2B", "852F2D7A26A44DF5DB5D924BFB27FF0704309136",
         "AA298830990B4946A1922C6BD6ECDB3B762AA2FF", "EF462DD07EE5B5E589786DE9516B093E4598DB8B"};
      for (int i = 0; i < 6; i++) {
         DataBuffer out = new DataBuffer();
         ((KeyPacket) keys.get(i)).getPacket().buildKeyFileName("/home/u/.gnupg/private-keys-v1.d", out);
         // The expected name is the directory, a slash, the upper-case hex keygrip and ".key".
         assertEquals("/home/u/.gnupg/private-keys-v1.d/" + grips[i] + ".key", out.toText());
      }
   }

   @Test
   void rejectsVersion5BadKdfAndNonFipsKeys() throws Exception {
      PublicKeyPacket v5 = packet("BWOHf+MbAAAAIPlNp7tI1gph5WdwamWH0DMZmbudiRoIJC6thFQ9+JWj");
      // The version is only checked when a field is first read, so the version 5 body is rejected
      // with code 108 at getVersion rather than at setRawBody.
      assertEquals(108, assertThrows(PgpException.class, v5::getVersion).getCode());
      // toString does not throw on a body it cannot parse; it reports the packet as dirty.
      assertEquals("Dirty public key packet.", v5.toString());

      Vector keys = keys("gpg/pubring.gpg", false);
      byte[] body = ((KeyPacket) keys.get(5)).getPacket().getRawBody().clone();
      // Changes the fourth-to-last byte from 3 to 2. In the ECDH body this is the first of the
      // four KDF bytes asserted above, and it makes getCurveId fail with code 145.
      body[body.length - 4] = 2;
      PublicKeyPacket kdf = new PublicKeyPacket();
      kdf.setRawBody(body, 0, body.length);
      assertEquals(145, assertThrows(PgpException.class, kdf::getCurveId).getCode());

      // fipsMode is a static switch shared by every test, so the finally block below must put it
      // back.
      CryptoConfig.fipsMode = true;
      try {
         // In FIPS mode the Elgamal key (algorithm 16) is refused with code 109, while the DSA key
         // at index 2 still converts.
         assertEquals(109, assertThrows(PgpException.class,
            ((KeyPacket) keys.get(3)).getPacket()::toKeyMaterial).getCode());
         assertNotNull(((KeyPacket) keys.get(2)).getPacket().toKeyMaterial());
      }
      finally {
         CryptoConfig.fipsMode = false;
      }
   }

   @Test
   void modifiedKeysGetNewFingerprintsAndBodies() throws Exception {
      Vector keys = keys("gpg/pubring.gpg", false);
      PublicKeyPacket rsa = ((KeyPacket) keys.get(0)).getPacket();
      Object material = rsa.toKeyMaterial();
      byte[] fpr = rsa.computeFingerprint().clone();
      // Gives the first RSA key algorithm 2 and the second key's material. The fingerprint changes
      // but stays 20 bytes, the v4 SHA-1 length.
      rsa.setKeyMaterial(2, ((KeyPacket) keys.get(1)).getPacket().toKeyMaterial());
      assertEquals(2, rsa.getAlgorithm());
      assertEquals(20, rsa.computeFingerprint().length);
      rsa.setKeyMaterial(1, material);
      // Restoring algorithm 1 and the saved material brings back the original fingerprint, so only
      // those two inputs had changed.
      assertArrayEquals(fpr, rsa.computeFingerprint());

      PublicKeyPacket ed = ((KeyPacket) keys.get(4)).getPacket();
      PublicKeyPacket copy = new PublicKeyPacket();
      copy.setKeyMaterial(22, ed.toKeyMaterial());
      assertEquals(3, copy.getCurveId());
      byte[] a = ed.getRawBody();
      byte[] b = copy.getRawBody();
      // substring(12) skips the first six bytes of the v4 layout (version, four-byte creation time
      // and algorithm), which a freshly built packet need not share with the parsed one.
      assertEquals(hex(a).substring(12), hex(b).substring(12));

      // v2: expiry days and the n-based key ID survive a write.
      byte[] v2 = HexFormat.of().parseHex("0253f35f0b000a010080" + "f0e0d0c0b0a090807060504030201000" + "0011010001");
      PublicKeyPacket old = new PublicKeyPacket();
      old.setRawBody(v2, 0, v2.length);
      assertEquals(10, old.getExpireDays());
      // The key ID here equals the last 8 bytes of the 16-byte modulus written above.
      assertEquals("7060504030201000", keyId(old));
      DataBuffer out = new DataBuffer();
      old.writeBody(out);
      assertArrayEquals(v2, out.getBytes());

      // Parsing with secret set to true yields a SecretKeyPacket. copyFrom then carries over only
      // the public part: the body length and the fingerprint match the restored public RSA key.
      PublicKeyPacket sec = ((KeyPacket) keys("gpg/secring.gpg", true).get(0)).getPacket();
      assertTrue(sec instanceof SecretKeyPacket);
      copy.copyFrom(sec);
      assertEquals(rsa.getRawBodyLength(), copy.getRawBodyLength());
      assertArrayEquals(fpr, copy.computeFingerprint());
   }
}
