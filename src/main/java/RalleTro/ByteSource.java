package RalleTro;

import java.io.IOException;

/**
 * A source of bytes read one at a time or into an array; both return -1 at the end.
 */
interface ByteSource {
   int readByte() throws IOException;

   /**
    * Unlike readByte, this declares no IOException.
    */
   int read(byte[] buf, int off, int len);
}
