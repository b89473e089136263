/*
 * Holds the two fields of the sequence, fills in default OIDs at construction, and decodes or
 * encodes them in declaration order, algorithm first and hash second.
 */
package RalleTro;

/**
 * ASN.1 mask generation AlgorithmIdentifier: SEQUENCE { algorithm OID (MGF1 by default),
 * hashAlgorithm AlgorithmIdentifier (SHA-1 by default) }.
 */
class MaskGenSequence extends Asn1Sequence {
   Asn1Oid algorithm = new Asn1Oid();
   AlgorithmIdSequence hashAlgorithm = new AlgorithmIdSequence();

   MaskGenSequence() {
      this.algorithm.value = "1.2.840.113549.1.1.8";
      this.hashAlgorithm.algorithm.value = "1.3.14.3.2.26";
   }

   @Override
   protected void reset() {
      // Builds fresh fields without reapplying the constructor's OIDs, so values after a reset
      // come only from what is decoded next.
      this.algorithm = new Asn1Oid();
      this.hashAlgorithm = new AlgorithmIdSequence();
   }

   @Override
   protected int decodeFields(byte[] buf, int offset) {
      offset = this.algorithm.decode(buf, offset);
      // Decoding continues at the offset the algorithm field returned; the hash field's end offset
      // is returned as the end of this sequence.
      return this.hashAlgorithm.decode(buf, offset);
   }

   @Override
   public void encodeFields(DerWriter buf) throws EncodingException {
      // The fields go into a scratch writer first so they can be framed under this sequence's tag
      // as one unit before being appended to buf.
      DerWriter w = new DerWriter();
      w.write(this.algorithm.encode());
      this.hashAlgorithm.encode(w);
      w.wrapWithTag(this.tag);
      buf.write(w.toByteArray());
   }
}
