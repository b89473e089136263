package RalleTro;

/**
 * OpenPGP secret key or secret subkey packet (tags 5 and 7): the public key fields followed by the secret
 * part, kept as it is.
 */
class SecretKeyPacket extends PublicKeyPacket {
   private int publicLength;
   private byte[] secretPart = new byte[0];

   SecretKeyPacket(int tag) {
      setTag(tag);
   }

   @Override
   protected void readBody() throws PgpException {
      super.readBody();
      // The read position after the public fields marks where the secret part starts.
      publicLength = getPosition();
      DataBuffer rest = new DataBuffer();
      // Everything after the public fields is copied into secretPart without parsing.
      readBytes(rest, getRawBody().length - publicLength);
      secretPart = rest.getBytes();
   }

   @Override
   protected void writeBody(DataBuffer out) throws PgpException {
      int start = out.size();
      super.writeBody(out);
      // Recomputed on write so that getBodyLength matches the public fields just written.
      publicLength = out.size() - start;
      out.appendAll(secretPart);
   }

   /** Length of the public part of the body, over which the fingerprint is taken. */
   @Override
   public int getBodyLength() {
      ensureParsed();
      return publicLength;
   }
}
