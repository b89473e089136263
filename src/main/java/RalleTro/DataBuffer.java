package RalleTro;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable byte buffer that doubles as a text builder (text is kept as UTF-8 bytes).
 */
class DataBuffer {
   private byte[] data = new byte[32];
   private int count;

   DataBuffer() {
   }

   /** Returns a copy of exactly {@link #size()} bytes. */
   public byte[] getBytes() {
      return Arrays.copyOf(data, count);
   }

   public int size() {
      return count;
   }

   public void setBytes(byte[] b, int len) {
      count = 0;
      appendBytes(b, len);
   }

   public void clear() {
      count = 0;
   }

   public void copyFrom(DataBuffer other) {
      // Copies only other's first count bytes, not its spare capacity.
      setBytes(other.data, other.count);
   }

   public void appendBytes(byte[] b, int len) {
      ensure(len);
      System.arraycopy(b, 0, data, count, len);
      count += len;
   }

   public void appendByte(byte b) {
      ensure(1);
      data[count++] = b;
   }

   /** Appends the character as one byte. */
   public void appendChar(char c) {
      // Keeps the low 8 bits only: 'é' (0xE9) becomes the single byte 0xE9, not its two UTF-8
      // bytes.
      appendByte((byte) c);
   }

   public void appendAll(byte[] b) {
      appendBytes(b, b.length);
   }

   public void removeLeading(int n) {
      // n must be from 0 to size(); the remaining bytes move to the front.
      System.arraycopy(data, n, data, 0, count - n);
      count -= n;
   }

   /** Returns a copy of the bytes from off to the end. */
   public byte[] bytesFrom(int off) {
      return Arrays.copyOfRange(data, off, count);
   }

   public void replaceBytes(byte[] b) {
      setBytes(b, b.length);
   }

   public void setText(String s) {
      clear();
      appendText(s);
   }

   public void appendText(String s) {
      // String.valueOf makes a null string append the text "null".
      appendAll(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
   }

   public void appendNumber(int n) {
      appendText(Integer.toString(n));
   }

   public String toText() {
      return new String(data, 0, count, StandardCharsets.UTF_8);
   }

   private void ensure(int more) {
      if (count + more > data.length) {
         // Grows to at least double: 32 full plus 100 more gives 132; 20 used plus 20 more gives
         // 64.
         data = Arrays.copyOf(data, Math.max(data.length * 2, count + more));
      }
   }
}
