package RalleTro;

/**
 * The part of the connector an error comes from.
 */
public enum ErrorSource {
   /**
    * name() is the source text of the errors, e.g. "HTTP".
    */
   CORE,
   HTTP,
   DATA_SOURCE,
   SQL
}
