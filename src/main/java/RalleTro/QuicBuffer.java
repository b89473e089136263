package RalleTro;

import java.util.Arrays;

/**
 * Growable byte buffer for QUIC encodings: variable-length integers (RFC 9000 section 16), 4-byte
 * big-endian words and byte strings. One position serves reads and writes.
 */
class QuicBuffer {
   private byte[] data;
   private int pos;
   private int limit;

   /** An empty buffer to write into. */
   public QuicBuffer() {
      data = new byte[64];
   }

   /** A buffer that reads the given bytes. */
   public QuicBuffer(byte[] bytes) {
      // The given array is used as is, not copied; writes into this buffer change it.
      data = bytes;
      limit = bytes.length;
   }

   public int position() {
      return pos;
   }

   public int remaining() {
      return limit - pos;
   }

   public byte[] toByteArray() {
      return Arrays.copyOf(data, limit);
   }

   public void writeByte(int value) {
      if (pos == data.length) {
         // The +16 lets a buffer made from an empty array grow; doubling keeps appends cheap.
         data = Arrays.copyOf(data, data.length * 2 + 16);
      }
      data[pos++] = (byte) value;
      // limit marks the furthest byte written; toByteArray copies up to it, not to pos.
      limit = Math.max(limit, pos);
   }

   /** The bytes alone, without a length. */
   public void writeRaw(byte[] bytes) {
      for (byte b : bytes) {
         writeByte(b);
      }
   }

   /** A varint length, then the bytes. */
   public void writeBytes(byte[] bytes) {
      writeVarInt(bytes.length);
      writeRaw(bytes);
   }

   /** The value in the shortest varint form: 1, 2, 4 or 8 bytes, the top two bits giving the size. */
   public void writeVarInt(long value) {
      int size = varIntSize(value);
      // The size code, log2 of the byte count, goes in the top two bits: 300 has size 2, 0x4000 |
      // 300 = 0x412C, written 41 2C. The value must be 0 to 2^62 - 1.
      long bits = value | ((long) Integer.numberOfTrailingZeros(size) << (8 * size - 2));
      for (int i = size - 1; i >= 0; i--) {
         writeByte((int) (bits >>> (8 * i)));
      }
   }

   /** A transport parameter with an integer value: id, value length and value, all varints. */
   public void writeParam(int id, int value) {
      writeVarInt(id);
      // The length is the value's own varint size, so readParamValue can skip it.
      writeVarInt(varIntSize(value));
      writeVarInt(value);
   }

   /** 4 bytes, big-endian. */
   public void writeInt(long value) {
      for (int i = 3; i >= 0; i--) {
         writeByte((int) (value >>> (8 * i)));
      }
   }

   public int readByte() {
      if (pos >= limit) {
         throw new TransportException(-1, "read past the end of the data");
      }
      return data[pos++] & 0xff;
   }

   public byte[] readBytes(int count) {
      if (count > remaining()) {
         throw new TransportException(-1, "read past the end of the data");
      }
      // pos moves first, so the copy is the count bytes just passed.
      pos += count;
      return Arrays.copyOfRange(data, pos - count, pos);
   }

   public long readVarInt() {
      int first = readByte();
      long value = first & 0x3f;
      // The top two bits of the first byte give 1, 2, 4 or 8 bytes and the loop reads the rest: 41
      // 2C gives 300.
      for (int i = (1 << (first >> 6)) - 1; i > 0; i--) {
         value = (value << 8) | readByte();
      }
      return value;
   }

   /** The value of a parameter written by {@link #writeParam}: its length, then the value varint. */
   public long readParamValue() {
      readVarInt();
      return readVarInt();
   }

   /** 4 bytes, big-endian. */
   public int readInt() {
      int value = 0;
      for (int i = 0; i < 4; i++) {
         // Signed: a set top bit gives a negative int; readUnsignedInt masks it.
         value = (value << 8) | readByte();
      }
      return value;
   }

   /** 4 bytes, big-endian, unsigned. */
   public long readUnsignedInt() {
      return readInt() & 0xffffffffL;
   }

   private static int varIntSize(long value) {
      return value < 0x40 ? 1 : value < 0x4000 ? 2 : value < 0x40000000L ? 4 : 8;
   }
}
