package RalleTro;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.Arrays;

/**
 * Elliptic-curve public key: curve id (see PgpUtils.curveName) and the public point, either SEC1 encoded
 * (NIST curves) or the native bytes of the 25519/448 curves.
 */
class EcKeyData {
   int curveId = -1;
   byte[] publicKey;

   /** True for the curves whose OpenPGP point is the native key with a 0x40 prefix (25519 and 448). */
   boolean isRawKeyCurve() {
      // Ids 3 to 6 are 25519/448; only 0 to 2 have NIST parameters in params.
      return curveId >= 3 && curveId <= 6;
   }

   /** True when publicKey holds the native bytes of a 25519/448 key. */
   /** True when publicKey of a NIST curve holds only the x coordinate (RFC 6637 compact form). */
   boolean isCompactKey() {
      // e.g. P-256 has fieldSize 32, so a 32-byte key is x alone. Ids outside 0 to 6 make params
      // throw.
      return !isRawKeyCurve() && publicKey != null && publicKey.length == fieldSize(params(curveId));
   }

   /** Sets the SEC1 encoded point (0x04 x y, or 0x02/0x03 x). */
   void setPoint(byte[] sec1) {
      // Cloned so later changes to the caller's array leave the key unchanged.
      publicKey = sec1.clone();
   }

   /** Returns the SEC1 encoding of the point, compressed or not. */
   byte[] encodePoint(boolean compressed) {
      ECParameterSpec spec = params(curveId);
      int size = fieldSize(spec);
      // Bytes 1 to size hold x in both the 0x04 and the 0x02/0x03 forms.
      byte[] x = Arrays.copyOfRange(publicKey, 1, 1 + size);
      byte[] out;
      if (compressed) {
         out = new byte[1 + size];
         // For 0x04 the last byte of y, at index 2 * size, gives its parity; for 0x02/0x03 the
         // prefix does.
         boolean odd = publicKey[0] == 4 ? (publicKey[2 * size] & 1) != 0 : publicKey[0] == 3;
         out[0] = (byte) (odd ? 3 : 2);
         System.arraycopy(x, 0, out, 1, size);
         return out;
      }
      if (publicKey[0] == 4) {
         // Cloned so callers cannot change the stored key.
         return publicKey.clone();
      }
      // y^2 = x^3 + ax + b; the NIST primes are 3 mod 4, so y = rhs^((p+1)/4).
      BigInteger p = ((ECFieldFp) spec.getCurve().getField()).getP();
      BigInteger bx = new BigInteger(1, x);
      BigInteger rhs = bx.pow(3).add(spec.getCurve().getA().multiply(bx)).add(spec.getCurve().getB()).mod(p);
      BigInteger y = rhs.modPow(p.add(BigInteger.ONE).shiftRight(2), p);
      // Of the two roots, keeps the one whose parity matches the prefix: 0x03 odd, 0x02 even.
      if (y.testBit(0) != (publicKey[0] == 3)) {
         y = p.subtract(y);
      }
      out = new byte[1 + 2 * size];
      out[0] = 4;
      System.arraycopy(x, 0, out, 1, size);
      // toByteArray may add a sign byte or give fewer bytes; the last bytes are right-aligned, so
      // a 31-byte y on P-256 follows one zero byte.
      byte[] yb = y.toByteArray();
      int n = Math.min(yb.length, size);
      System.arraycopy(yb, yb.length - n, out, 1 + 2 * size - n, n);
      return out;
   }

   /** JDK parameters of the NIST curves 0, 1 and 2 (P-256, P-384, P-521). */
   static ECParameterSpec params(int curveId) {
      String[] names = {"secp256r1", "secp384r1", "secp521r1"};
      if (curveId < 0 || curveId >= names.length) {
         throw new PgpException(109, "Unsupported curve: " + PgpUtils.curveName(curveId));
      }
      try {
         // The JDK's EC parameters; a failure is rethrown as PgpException.
         AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
         ap.init(new ECGenParameterSpec(names[curveId]));
         return ap.getParameterSpec(ECParameterSpec.class);
      }
      catch (GeneralSecurityException e) {
         throw new PgpException(e);
      }
   }

   static int fieldSize(ECParameterSpec spec) {
      // Bits rounded up to whole bytes: P-521 gives (521 + 7) / 8 = 66.
      return (spec.getCurve().getField().getFieldSize() + 7) / 8;
   }
}
