package RalleTro;

/**
 * Unchecked error for ASN.1 data that cannot be encoded or decoded.
 */
class EncodingException extends RuntimeException {
   /**
    * Unchecked, so encoding and decoding code need not declare it.
    */
   EncodingException(String message) {
      super(message);
   }
}
