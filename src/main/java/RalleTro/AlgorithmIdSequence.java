package RalleTro;

/**
 * ASN.1 AlgorithmIdentifier: SEQUENCE { algorithm OID, parameters ANY OPTIONAL }. The parameters
 * are kept as their raw DER bytes; NULL (05 00) by default, null when absent.
 */
class AlgorithmIdSequence extends Asn1Sequence {
   Asn1Oid algorithm = new Asn1Oid();
   /**
    * Built objects start with NULL; reset clears it before decoding, so a decoded identifier with
    * no parameters keeps null.
    */
   byte[] parameters = {5, 0};

   @Override
   protected void reset() {
      this.algorithm = new Asn1Oid();
      this.parameters = null;
   }

   @Override
   protected int decodeFields(byte[] buf, int offset) {
      offset = this.algorithm.decode(buf, offset);
      // Everything after the OID up to the end of the sequence is kept raw, whatever its type.
      if (offset < this.end) {
         this.parameters = new byte[this.end - offset];
         System.arraycopy(buf, offset, this.parameters, 0, this.parameters.length);
      }
      // Returns the end of the sequence, so bytes after the parameters are passed over.
      return this.end;
   }

   @Override
   public void encodeFields(DerWriter buf) throws EncodingException {
      DerWriter w = new DerWriter();
      w.write(this.algorithm.encode());
      if (this.parameters != null) {
         w.write(this.parameters);
      }
      // Wrapped with this sequence's tag, 48 (SEQUENCE) unless a subclass sets another.
      w.wrapWithTag(this.tag);
      buf.write(w.toByteArray());
   }
}
