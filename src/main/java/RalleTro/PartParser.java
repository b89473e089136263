package RalleTro;

/**
 * Base of the incremental parsers: each call consumes input from a position and returns the
 * position after the consumed bytes; done is set once the part is complete.
 */
abstract class PartParser {
   boolean done;

   /**
    * pos is where reading starts; the caller continues from the returned position.
    */
   public abstract int parse(byte[] buffer, int pos) throws ComponentException;

   public abstract void writeTo(OutputBuffer output) throws ComponentException;
}
