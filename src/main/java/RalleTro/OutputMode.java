package RalleTro;

/**
 * How a request's response is output.
 */
public enum OutputMode {
   /**
    * The only mode defined.
    */
   RAW
}
