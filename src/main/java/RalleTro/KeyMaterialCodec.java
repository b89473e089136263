package RalleTro;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * Computes GnuPG's keygrip of public key material: the SHA-1 over the key's values as libgcrypt lays them out
 * (gpg-agent stores a secret key as private-keys-v1.d/KEYGRIP.key).
 */
final class KeyMaterialCodec {
   private static final String P25519 = "7FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFED";
   private static final String N25519 = "1000000000000000000000000000000014DEF9DEA2F79CD65812631A5CF5D3ED";
   // libgcrypt's Ed25519 (a = -1, b = -d, hashed as magnitudes) and Curve25519 ((A-2)/4, 1) parameters.
   private static final String[] ED25519 = {P25519, "01",
      "2DFC9311D490018C7338BF8688861767FF8FF5B2BEBE27548A14B235ECA6874A",
      "04216936D3CD6E53FEC0A4E231FDD6DC5C692CC7609525A7B2C9562D608F25D51A"
         + "6666666666666666666666666666666666666666666666666666666666666658", N25519};
   private static final String[] CV25519 = {P25519, "01DB41", "01",
      "040000000000000000000000000000000000000000000000000000000000000009"
         + "20AE19A1B8A086B4E01EDD2C7748D14C923D4D7E6D7C61B229E9C5A27ECED3D9", N25519};

   private KeyMaterialCodec() {
   }

   /** Appends the upper-case hex keygrip of an RsaKeyData, DsaKeyData, ElGamalKeyData or EcKeyData. */
   static void encode(Object key, DataBuffer out) {
      MessageDigest md;
      try {
         // Every Java platform must provide SHA-1, so the catch below is not expected to run.
         md = MessageDigest.getInstance("SHA-1");
      }
      catch (NoSuchAlgorithmException e) {
         throw new PgpException(e);
      }
      if (key instanceof RsaKeyData) {
         // RSA hashes only the modulus as bare signed bytes, without the item wrapper used for the
         // other algorithms.
         md.update(signed(((RsaKeyData) key).modulus));
      }
      else if (key instanceof DsaKeyData) {
         DsaKeyData k = (DsaKeyData) key;
         // The order p, q, g, y is part of the hashed layout; reordering these lines changes every
         // keygrip.
         item(md, 'p', signed(k.p));
         item(md, 'q', signed(k.q));
         item(md, 'g', signed(k.g));
         item(md, 'y', signed(k.y));
      }
      else if (key instanceof ElGamalKeyData) {
         ElGamalKeyData k = (ElGamalKeyData) key;
         item(md, 'p', signed(k.p));
         item(md, 'g', signed(k.g));
         item(md, 'y', signed(k.y));
      }
      else if (key instanceof EcKeyData) {
         ecc(md, (EcKeyData) key);
      }
      else {
         throw new PgpException(109, "Unsupported key material: " + key);
      }
      // 20 is the SHA-1 digest length, so the whole digest is written.
      PgpUtils.appendHex(md.digest(), 20, out);
   }

   // Curve values p, a, b, g, n (cofactor left out, as libgcrypt does), then the public point q.
   private static void ecc(MessageDigest md, EcKeyData key) {
      String[] curve;
      byte[] q;
      // Curve ids 3 and 5 use the fixed tables above and hash the stored public key bytes as they
      // are; other curves are read from their ECParameterSpec.
      if (key.curveId == 3 || key.curveId == 5) {
         curve = key.curveId == 3 ? ED25519 : CV25519;
         q = key.publicKey;
      }
      else {
         ECParameterSpec spec = EcKeyData.params(key.curveId);
         int size = EcKeyData.fieldSize(spec);
         // Uncompressed generator: 0x04, then X and Y each padded to the field size; a 32-byte
         // field gives 65 bytes.
         byte[] g = new byte[1 + 2 * size];
         g[0] = 4;
         fixed(spec.getGenerator().getAffineX(), g, 1, size);
         fixed(spec.getGenerator().getAffineY(), g, 1 + size, size);
         curve = new String[] {hex(((ECFieldFp) spec.getCurve().getField()).getP()),
            hex(spec.getCurve().getA()), hex(spec.getCurve().getB()), HexFormat.of().formatHex(g),
            hex(spec.getOrder())};
         q = key.encodePoint(false);
      }
      // The letters must stay in the same order as the five entries of curve.
      String names = "pabgn";
      for (int i = 0; i < names.length(); i++) {
         item(md, names.charAt(i), HexFormat.of().parseHex(curve[i]));
      }
      item(md, 'q', q);
   }

   private static void item(MessageDigest md, char name, byte[] value) {
      // Layout is "(1:" name, the value length in decimal, ":", the value and ")"; a 3-byte p
      // gives "(1:p3:" + 3 bytes + ")".
      md.update(("(1:" + name + value.length + ":").getBytes(StandardCharsets.US_ASCII));
      md.update(value);
      md.update((byte) ')');
   }

   // Unsigned magnitude as a signed big-endian integer: leading zeros dropped, 0x00 added when the top bit is set.
   private static byte[] signed(byte[] mag) {
      // For example 00 01 becomes 01 and 80 becomes 00 80; an all-zero or empty magnitude becomes
      // the single byte 00.
      return new BigInteger(1, mag).toByteArray();
   }

   private static String hex(BigInteger v) {
      byte[] b = v.toByteArray();
      // Drops the sign byte that toByteArray adds, so 255 (00 FF) gives "ff"; zero stays "00". The
      // lower-case result parses back the same way.
      return HexFormat.of().formatHex(b[0] == 0 && b.length > 1 ? Arrays.copyOfRange(b, 1, b.length) : b);
   }

   private static void fixed(BigInteger v, byte[] dst, int off, int size) {
      byte[] b = v.toByteArray();
      // Right-aligns the value in size bytes: a leading sign byte beyond size is dropped, and a
      // shorter value keeps the zeros already in dst.
      int n = Math.min(b.length, size);
      System.arraycopy(b, b.length - n, dst, off + size - n, n);
   }
}
