package RalleTro;

/**
 * The connector's checked error, raised with the name of the part that failed.
 */
public class ConnectorException extends Exception {
   public ConnectorException(String source, String message) {
      super(message);
   }
}
