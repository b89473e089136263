package RalleTro;

import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * OpenPGP helpers: time, point prefix, algorithm and curve names and OIDs, hashing, hex, dates and paths.
 */
final class PgpUtils {
   // OpenPGP curve OID fields (DER value bytes, no tag) by curve id.
   private static final String[] CURVE_OIDS = {"2a8648ce3d030107", "2b81040022", "2b81040023",
      "2b06010401da470f01", "2b6571", "2b060104019755010501", "2b656f"};
   /**
    * Indexed by curve id, in the same order as CURVE_OIDS.
    */
   private static final String[] CURVE_NAMES = {"NIST P-256", "NIST P-384", "NIST P-521", "Ed25519", "Ed448",
      "Curve25519", "X448"};

   private PgpUtils() {
   }

   /** Now, in seconds since the epoch. */
   static long currentTime() {
      // Integer division drops the milliseconds.
      return System.currentTimeMillis() / 1000;
   }

   /** Adds the 0x40 native-point prefix. */
   static byte[] wrapPoint(byte[] key) {
      byte[] out = new byte[key.length + 1];
      // The result is one byte longer, so a 32-byte key gives 33 bytes.
      out[0] = 0x40;
      System.arraycopy(key, 0, out, 1, key.length);
      return out;
   }

   /** Strips the 0x40 native-point prefix. */
   static byte[] unwrapPoint(byte[] point) {
      // Always returns a new array; input without the prefix is copied unchanged and empty input
      // stays empty.
      return point.length > 0 && point[0] == 0x40 ? Arrays.copyOfRange(point, 1, point.length) : point.clone();
   }

   static String algorithmName(int algo) {
      switch (algo) {
         case 1: return "RSA";
         case 2: return "RSA (encrypt only)";
         case 3: return "RSA (sign only)";
         case 16: return "ElGamal";
         case 17: return "DSA";
         case 18: return "ECDH";
         case 19: return "ECDSA";
         case 22: return "EdDSA";
         case 25: return "X25519";
         case 26: return "X448";
         case 27: return "Ed25519";
         case 28: return "Ed448";
         // Unknown ids keep their number in the text, for example "Unknown (99)".
         default: return "Unknown (" + algo + ")";
      }
   }

   static byte[] curveOid(int curveId) {
      // Out-of-range ids are rejected with code 109 before the array is read.
      if (curveId < 0 || curveId >= CURVE_OIDS.length) {
         throw new PgpException(109, "Unsupported curve: " + curveName(curveId));
      }
      return HexFormat.of().parseHex(CURVE_OIDS[curveId]);
   }

   /** Curve id of an OpenPGP curve OID, -1 when unknown. */
   static int curveIdFromOid(byte[] oid) {
      // formatHex gives lower case like the table, so only exact bytes match; an unknown OID gives
      // -1.
      return Arrays.asList(CURVE_OIDS).indexOf(HexFormat.of().formatHex(oid));
   }

   static String curveName(int curveId) {
      return curveId >= 0 && curveId < CURVE_NAMES.length ? CURVE_NAMES[curveId] : "Unknown curve";
   }

   /** Hash by OpenPGP id: 1 MD5, 2 SHA-1, 8 SHA-256, 9 SHA-384, 10 SHA-512, 11 SHA-224. */
   static HashFunction createHash(int openPgpHashId) {
      // Indexed by OpenPGP hash id; null marks an unsupported id.
      String[] names = {null, "MD5", "SHA-1", null, null, null, null, null, "SHA-256", "SHA-384", "SHA-512",
         "SHA-224"};
      try {
         // Rejects 0, negative ids, 3 to 7 and ids above 11. These, and algorithms the JVM lacks,
         // all end as HashException.
         if (openPgpHashId <= 0 || openPgpHashId >= names.length || names[openPgpHashId] == null) {
            throw new NoSuchAlgorithmException("OpenPGP hash " + openPgpHashId);
         }
         return new HashFunction(MessageDigest.getInstance(names[openPgpHashId]));
      }
      catch (NoSuchAlgorithmException e) {
         throw new HashException(e);
      }
   }

   static void updateHash(HashFunction hash, byte[] data, int len) {
      // Only the first len bytes of data are hashed.
      hash.digest.update(data, 0, len);
   }

   /** Appends the digest to out. */
   static void finishHash(HashFunction hash, ByteBlock out) {
      // digest() also resets the hash, so it can be reused.
      out.appendAll(hash.digest.digest());
   }

   /** Appends upper-case hex of the first len bytes. */
   static void appendHex(byte[] data, int len, DataBuffer out) {
      // For example, bytes 0A FF give "0AFF".
      out.appendText(HexFormat.of().withUpperCase().formatHex(data, 0, len));
   }

   /** Appends the time (seconds since the epoch) in UTC with the SimpleDateFormat pattern. */
   static void appendDate(long secs, String pattern, DataBuffer out) {
      // Built per call because SimpleDateFormat is not thread-safe; Locale.US fixes month and day
      // names.
      SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      // Seconds become milliseconds for Date.
      out.appendText(f.format(new Date(secs * 1000)));
   }

   static void appendFileName(String dir, String file, DataBuffer out) {
      // An absolute file path replaces dir instead of being joined to it.
      out.appendText(Paths.get(dir).resolve(file).toString());
   }
}
