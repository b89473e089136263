package RalleTro;

/**
 * Takes each row of a call's response as it is read.
 */
public interface ResultListener {
   void applyResult(ActionParams row) throws ConnectorException;
}
