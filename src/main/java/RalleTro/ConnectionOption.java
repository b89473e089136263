package RalleTro;

/**
 * Boolean connection options, read from the connection property of the same name.
 */
public enum ConnectionOption {
   /**
    * Read through ConnectionContext.getOption under the property name UseRSBTime.
    */
   UseRSBTime
}
