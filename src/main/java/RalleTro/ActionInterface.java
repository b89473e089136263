package RalleTro;

/**
 * An action the connector runs. open, populateTables and execute are the same entry point under
 * the names its implementations use; each runs the one an implementation overrides.
 */
public interface ActionInterface {
   default void execute(ActionContext context) throws ConnectorException {
      open(context);
   }

   default void open(ActionContext context) throws ConnectorException {
      populateTables(context);
   }

   default void populateTables(ActionContext context) throws ConnectorException {
      execute(context);
   }

   /** The query the action reads of its own; null for one that reads none. */
   default String loadQuery() {
      return null;
   }

   /** The action's name. */
   default String getName() {
      return getClass().getSimpleName();
   }
}
