/*
 * Pairs a byte array with a position into it, which starts at zero.
 */
package RalleTro;

class ByteChunk 
{
    byte[] data;
    int offset = 0;
}
