package RalleTro;

import java.io.IOException;

/**
 * A destination of bytes written one at a time or from an array slice.
 */
interface ByteSink {
   void writeByte(int value) throws IOException;

   /**
    * Writes len bytes of buf from off; unlike writeByte, declares no IOException.
    */
   void write(byte[] buf, int off, int len);
}
