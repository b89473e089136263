package RalleTro;

/**
 * Destination a parser writes its result bytes to.
 */
interface OutputBuffer {
   /**
    * Takes result bytes in the order the parser produces them.
    */
   void write(byte[] data);
}
