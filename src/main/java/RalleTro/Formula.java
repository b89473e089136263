package RalleTro;

/**
 * A formula run over string parameters, giving a string.
 */
public interface Formula {
   /**
    * params holds the formula's arguments in order.
    */
   String execute(String[] params) throws ConnectorException;
}
