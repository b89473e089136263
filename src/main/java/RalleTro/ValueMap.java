/*
 * Holds a growable byte array. Text goes in and out as UTF-8, and raw bytes can be set or appended
 * up to an explicit length. Each append allocates a new array.
 */
package RalleTro;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Text and byte buffer (no map behaviour): text is kept as UTF-8 bytes.
 */
public class ValueMap {
   private byte[] data = new byte[0];

   ValueMap() {
   }

   public void set(String s) {
      data = s.getBytes(StandardCharsets.UTF_8);
   }

   public void append(String s) {
      // String.valueOf turns a null argument into the text "null", where set would throw on null.
      byte[] b = String.valueOf(s).getBytes(StandardCharsets.UTF_8);
      appendBytes(b, b.length);
   }

   public String getString() {
      return new String(data, StandardCharsets.UTF_8);
   }

   public boolean contains(String s) {
      return getString().contains(s);
   }

   /**
    * Returns a copy, so callers cannot change the buffer through it.
    */
   public byte[] toBytes() {
      return data.clone();
   }

   public void setBytes(byte[] b, int len) {
      data = Arrays.copyOf(b, len);
   }

   public int length() {
      return data.length;
   }

   /**
    * len may be shorter than b, and the bytes past it are ignored.
    */
   public void appendBytes(byte[] b, int len) {
      byte[] n = Arrays.copyOf(data, data.length + len);
      System.arraycopy(b, 0, n, data.length, len);
      data = n;
   }

   public void assign(ValueMap other) {
      data = other.data.clone();
   }

   public void clear() {
      data = new byte[0];
   }
}
