package RalleTro;

/**
 * ElGamal public key values (unsigned big-endian).
 */
class ElGamalKeyData {
   /**
    * Unsigned big-endian: a first byte of 0x80 or more is not a sign.
    */
   byte[] p;
   byte[] g;
   byte[] y;
}
