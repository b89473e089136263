/*
 * A ConstantColumn validation rule that runs a ColumnChecker on its column node and adds to the
 * shared error list; apply casts the row to SqlSelect, so any other row type throws
 * ClassCastException.
 */
package RalleTro;

import java.util.List;

final class ConstantColumnCheck extends ValidationRule
{
    public ConstantColumnCheck(ColumnNode columnNode, List<Exception> errors) 
    {
        super(RuleType.ConstantColumn, columnNode, errors);
    }

    @Override
    public void apply(SqlNode row, PositionParser posParser)
    {
        ColumnChecker checker = new ColumnChecker(null, errors);
        checker.check((SqlSelect) row, columnNode, posParser);
    }

    @Override
    protected boolean matches(SqlNode row)
    {
        return appliesTo(row);
    }
}
