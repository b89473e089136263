package RalleTro;

/**
 * Told of each row of a REST answer.
 */
public interface ResultListener {
   /**
    * Called once per row.
    */
   void writeResult(ActionParams row) throws ConnectorException;
}
