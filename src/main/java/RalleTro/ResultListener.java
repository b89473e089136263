package RalleTro;

/**
 * Told of each row of a REST answer, under either name its implementations use: each calls the
 * one an implementation overrides.
 */
public interface ResultListener {
   default void writeResult(ActionParams row) throws ConnectorException {
      applyResult(row);
   }

   default void applyResult(ActionParams row) throws ConnectorException {
      writeResult(row);
   }
}
