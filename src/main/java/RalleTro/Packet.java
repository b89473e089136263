/*
 * Holds the fields common to QUIC long-header packets and encodes and decodes them in one fixed
 * order. Subclasses implement read and write for a whole packet, while writeHeader and readHeader
 * share the field order, so a header written by one reads back through the other. appendHeader
 * renders those fields as hex text.
 */
package RalleTro;

/**
 * A QUIC long-header packet (RFC 9000 section 17.2): first byte, version and the destination and
 * source connection ids, each after a one-byte length.
 */
abstract class Packet {
   protected int endOffset;
   int flags;
   long version;
   byte[] destinationId = ByteConstants.EMPTY_BYTES;
   byte[] sourceId = ByteConstants.EMPTY_BYTES;

   public abstract void write(QuicBuffer buffer, PacketContext conn);

   public abstract void read(QuicBuffer buffer, PacketContext conn);

   void writeHeader(QuicBuffer buffer) {
      buffer.writeByte(flags);
      buffer.writeInt(version);
      buffer.writeByte(destinationId.length);
      buffer.writeRaw(destinationId);
      buffer.writeByte(sourceId.length);
      buffer.writeRaw(sourceId);
   }

   void readHeader(QuicBuffer buffer) {
      flags = buffer.readByte();
      version = buffer.readUnsignedInt();
      // Each connection id is read with the length taken from the byte just before it, so these
      // reads must stay in this order.
      destinationId = buffer.readBytes(buffer.readByte());
      sourceId = buffer.readBytes(buffer.readByte());
   }

   void appendHeader(StringBuilder str) {
      str.append("Flags(").append(ByteUtils.toHex(flags, 1)).append("), Version(").append(ByteUtils.toHex(version, 4));
      str.append("), DCID(").append(CodecUtils.toHex(destinationId)).append("), SCID(").append(CodecUtils.toHex(sourceId)).append(")");
   }
}
