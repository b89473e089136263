package RalleTro;

/**
 * A function over string arguments giving a string.
 */
public interface StringFunction {
   /**
    * params holds the arguments in call order.
    */
   String evaluate(String[] params) throws ConnectorException;
}
