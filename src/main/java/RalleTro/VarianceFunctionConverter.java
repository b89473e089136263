/*
 * canRewrite accepts only FunctionCall nodes named VAR_POP in any letter case, and rewrite builds
 * a new call rather than renaming the old one.
 */
package RalleTro;

import java.util.Iterator;

/**
 * A {@link  ExpressionRewriter} to map the set function {@code VAR_POP(X)} to {@code VARP(X)}.
 */
final class VarianceFunctionConverter
implements ExpressionRewriter
{
  @Override
  public QueryElement rewrite(Expression operation)
    throws Exception
  {
    FunctionCall function = (FunctionCall)operation;
    // Operands are copied in order into a fresh list and the set quantifier is kept, so
    // VAR_POP(DISTINCT x) becomes VARP(DISTINCT x).
    ExpressionList operands = new ExpressionList();
    Iterator operandsIterator = function.getOperands().iterator();
    while (operandsIterator.hasNext()) {
      QueryElement operand = (QueryElement)operandsIterator.next();
      operands.add(operand);
    }
    return new FunctionCall("VARP", function.getSetQuantifier(), operands);
  }

  @Override
  public boolean canRewrite(Expression operation)
  {
    return ((operation instanceof FunctionCall)
      && (ConfigUtils.equalsIgnoreCase("VAR_POP", operation.getName())));
  }
}
