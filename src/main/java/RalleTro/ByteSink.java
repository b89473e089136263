package RalleTro;

/**
 * Destination for a stream of bytes.
 */
interface ByteSink {
   void write(byte[] buf, int off, int len);
}
