package RalleTro;

/**
 * Base of the content items decoded incrementally from a byte stream.
 */
abstract class DataContent {
   protected int contentType;
   /**
    * Starts false; subclasses set it once the content is complete.
    */
   protected boolean finished = false;

   public abstract void append(ContentItem data) throws ComponentException;

   /** Consumes what it can from data at offset and returns the offset it consumed up to. */
   public abstract int readChunk(byte[] data, int offset) throws ComponentException;
}
