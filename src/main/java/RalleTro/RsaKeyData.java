package RalleTro;

/**
 * RSA public key values (unsigned big-endian).
 */
class RsaKeyData {
   /**
    * Both null until set.
    */
   byte[] modulus;
   byte[] exponent;
}
