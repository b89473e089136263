/*
 * Upper-cases a single string argument for the function layer. A call with any other number of
 * arguments throws, and a null argument gives null.
 */
package RalleTro;

public class UpperFunction extends AbstractFunction implements StringFunction {
    @Override
    public String evaluate(String[] paramsUnchecked) throws ConnectorException {
        if (paramsUnchecked.length != 1) {
            throw ExceptionFactory.create("upper", "You must set one parameter.", new Object[0]);
        }
        // String.toUpperCase() without arguments uses the JVM's default locale.
        return paramsUnchecked[0] == null ? null : paramsUnchecked[0].toUpperCase();
    }
}
