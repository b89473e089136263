/*
 * Abstract evaluator turning an expression node and a data row into a result value.
 */
package RalleTro;

public abstract class Evaluator 
{
    public abstract ResultValue evaluate(ExpressionNode node, DataRow row) throws Exception;
}
