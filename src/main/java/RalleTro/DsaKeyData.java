package RalleTro;

/**
 * DSA public key values (unsigned big-endian).
 */
class DsaKeyData {
   /**
    * Unsigned big-endian: a first byte of 0x80 or more is not a sign.
    */
   byte[] p;
   byte[] q;
   byte[] g;
   byte[] y;
}
