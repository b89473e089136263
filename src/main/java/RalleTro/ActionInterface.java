package RalleTro;

/**
 * An action the connector runs.
 */
public interface ActionInterface {
   void execute(ActionContext context) throws ConnectorException;

   /** The query the action reads of its own; null for one that reads none. */
   default String loadQuery() {
      return null;
   }

   /** The action's name. */
   default String getName() {
      // An anonymous class has an empty simple name, so its default name is "".
      return getClass().getSimpleName();
   }
}
