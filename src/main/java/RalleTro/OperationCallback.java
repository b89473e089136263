package RalleTro;

/**
 * Takes each row of a call's response as it is read.
 */
public interface OperationCallback {
   /**
    * Each call gets one row; a ConnectorException thrown here reaches the caller.
    */
   void handleResult(ActionParams row) throws ConnectorException;
}
