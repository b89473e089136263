package RalleTro;

/**
 * Byte buffer holding a computed digest (the cached key fingerprint).
 */
class ByteBlock extends DataBuffer {
}
