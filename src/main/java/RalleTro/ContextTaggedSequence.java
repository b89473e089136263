/*
 * ASN.1 SEQUENCE of three optional algorithm identifiers, each carried under its own explicit tag:
 * a hash algorithm, a mask generation algorithm and a source algorithm. The constructor sets the
 * defaults, and decodeFields replaces only the fields present in the input. encodeFields writes
 * the tagged fields into an inner buffer and wraps that buffer in the SEQUENCE tag.
 */
package RalleTro;

class ContextTaggedSequence extends Asn1Sequence {
   AlgorithmIdSequence hashAlgorithm = new AlgorithmIdSequence();
   MaskGenSequence maskGenAlgorithm = new MaskGenSequence();
   AlgorithmIdSequence pSourceAlgorithm = new AlgorithmIdSequence();

   // 48 is the SEQUENCE tag; 1.3.14.3.2.26 (SHA-1) is the default algorithm.
   public ContextTaggedSequence() {
      this.tag = 48;
      this.hashAlgorithm.algorithm.value = "1.3.14.3.2.26";
      this.pSourceAlgorithm.algorithm.value = "1.2.840.113549.1.1.9";
      this.pSourceAlgorithm.parameters = new byte[]{4, 0};
   }

   @Override
   protected void reset() {
   }

   @Override
   protected int decodeFields(byte[] buf, int offset) {
      // Fields are read in the fixed order 160, 161, 162, and each only if the next tag matches.
      // The offset advances past every field read, so a field that comes out of order is left
      // unread and keeps its default.
      if (this.peekTag(buf, offset) == 160) {
         ExplicitTagValue tagValue = new ExplicitTagValue();
         tagValue.setTag(160);
         offset = tagValue.decode(buf, offset);
         this.hashAlgorithm = new AlgorithmIdSequence();
         this.hashAlgorithm.decode(tagValue.content);
      }

      if (this.peekTag(buf, offset) == 161) {
         ExplicitTagValue tagValue = new ExplicitTagValue();
         tagValue.setTag(161);
         offset = tagValue.decode(buf, offset);
         this.maskGenAlgorithm = new MaskGenSequence();
         this.maskGenAlgorithm.decode(tagValue.content);
      }

      if (this.peekTag(buf, offset) == 162) {
         ExplicitTagValue tagValue = new ExplicitTagValue();
         tagValue.setTag(162);
         offset = tagValue.decode(buf, offset);
         this.pSourceAlgorithm = new AlgorithmIdSequence();
         this.pSourceAlgorithm.decode(tagValue.content);
      }

      // Returns the offset just past the last field read, or the starting offset when no tag
      // matched.
      this.decoded = true;
      return offset;
   }

   // Fields that still hold the SHA-1 default are left out of the encoding.
   @Override
   public void encodeFields(DerWriter buf) throws EncodingException {
      DerWriter fields = new DerWriter();
      if (!this.hashAlgorithm.algorithm.value.equals("1.3.14.3.2.26")) {
         DerWriter fieldBuf = new DerWriter();
         this.hashAlgorithm.encode(fieldBuf);
         fieldBuf.wrapWithTag(160);
         fields.write(fieldBuf.toByteArray());
      }

      // For the mask generation field, only its inner hash algorithm is compared with the default.
      if (!this.maskGenAlgorithm.hashAlgorithm.algorithm.value.equals("1.3.14.3.2.26")) {
         DerWriter fieldBuf = new DerWriter();
         this.maskGenAlgorithm.encode(fieldBuf);
         fieldBuf.wrapWithTag(161);
         fields.write(fieldBuf.toByteArray());
      }

      // pSourceAlgorithm is always encoded, even when it holds its default.
      DerWriter fieldBuf = new DerWriter();
      this.pSourceAlgorithm.encode(fieldBuf);
      fieldBuf.wrapWithTag(162);
      fields.write(fieldBuf.toByteArray());
      // The inner buffer already holds the tagged fields; wrapping it in this.tag (48) gives the
      // outer SEQUENCE.
      fields.wrapWithTag(this.tag);
      buf.write(fields.toByteArray());
   }
}
