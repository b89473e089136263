package RalleTro;

/**
 * Each field is optional, under explicit context tags [0], [1] and [2] (160, 161, 162).
 */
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
      // The tags are checked in order, so a field that comes out of order is not read.
      if (this.peekTag(buf, offset) == 160) {
         ExplicitTagValue _tagValue_ = new ExplicitTagValue();
         _tagValue_.setTag(160);
         offset = _tagValue_.decode(buf, offset);
         // A decoded field replaces its default object.
         this.hashAlgorithm = new AlgorithmIdSequence();
         this.hashAlgorithm.decode(_tagValue_.content);
      }

      if (this.peekTag(buf, offset) == 161) {
         ExplicitTagValue _tagValue_ = new ExplicitTagValue();
         _tagValue_.setTag(161);
         offset = _tagValue_.decode(buf, offset);
         this.maskGenAlgorithm = new MaskGenSequence();
         this.maskGenAlgorithm.decode(_tagValue_.content);
      }

      if (this.peekTag(buf, offset) == 162) {
         ExplicitTagValue _tagValue_ = new ExplicitTagValue();
         _tagValue_.setTag(162);
         offset = _tagValue_.decode(buf, offset);
         this.pSourceAlgorithm = new AlgorithmIdSequence();
         this.pSourceAlgorithm.decode(_tagValue_.content);
      }

      // The returned offset is just past the last field read.
      this.decoded = true;
      return offset;
   }

   // Fields that still hold the SHA-1 default are left out of the encoding.
   @Override
   public void encodeFields(DerWriter buf) throws EncodingException {
      DerWriter sample = new DerWriter();
      if (!this.hashAlgorithm.algorithm.value.equals("1.3.14.3.2.26")) {
         DerWriter _subBuf_ = new DerWriter();
         this.hashAlgorithm.encode(_subBuf_);
         _subBuf_.wrapWithTag(160);
         sample.write(_subBuf_.toByteArray());
      }

      // Only the nested hashAlgorithm is compared with the SHA-1 default.
      if (!this.maskGenAlgorithm.hashAlgorithm.algorithm.value.equals("1.3.14.3.2.26")) {
         DerWriter _subBuf_ = new DerWriter();
         this.maskGenAlgorithm.encode(_subBuf_);
         _subBuf_.wrapWithTag(161);
         sample.write(_subBuf_.toByteArray());
      }

      // pSourceAlgorithm is always encoded, even when it holds its default.
      DerWriter _subBuf_ = new DerWriter();
      this.pSourceAlgorithm.encode(_subBuf_);
      _subBuf_.wrapWithTag(162);
      sample.write(_subBuf_.toByteArray());
      // The outer tag wraps the fields only once all of them have been written, so its length
      // covers them.
      sample.wrapWithTag(this.tag);
      buf.write(sample.toByteArray());
   }
}
