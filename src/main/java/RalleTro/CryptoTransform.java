package RalleTro;

/**
 * A cipher transform made by a BlockCipherParams factory.
 */
public interface CryptoTransform {
   /** Transforms len bytes (whole segments) from in into out; returns the number written. */
   int transformBlock(byte[] in, int inOff, int len, byte[] out, int outOff) throws Exception;
}
