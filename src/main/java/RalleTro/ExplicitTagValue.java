package RalleTro;

/**
 * An explicitly tagged ASN.1 value ([n] EXPLICIT): content holds the inner TLV bytes.
 */
class ExplicitTagValue {
   private int tag;
   byte[] content;

   /**
    * Set before decode, which reads only this tag.
    */
   void setTag(int tag) {
      this.tag = tag;
   }

   /** Reads the tagged value at offset and returns the offset after it. */
   int decode(byte[] buf, int offset) {
      // tlv[0] is where the content starts and tlv[1] where it ends.
      int[] tlv = Asn1Sequence.readTlv(buf, offset, this.tag);
      this.content = new byte[tlv[1] - tlv[0]];
      System.arraycopy(buf, tlv[0], this.content, 0, this.content.length);
      return tlv[1];
   }
}
