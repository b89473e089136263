package RalleTro;

import java.util.ArrayList;

/**
 * Takes the rows of a call's response at once.
 */
public interface ResultsListener {
   /**
    * All rows arrive in one call, not row by row.
    */
   void handleResults(ArrayList<ActionParams> results) throws ConnectorException;
}
