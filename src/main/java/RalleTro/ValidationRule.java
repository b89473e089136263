package RalleTro;

import java.util.List;

/**
 * A SQL validation rule over one schema column; problems found go to the shared error list.
 */
abstract class ValidationRule
{
    protected final RuleType ruleType;
    protected final ColumnNode columnNode;
    protected final List<Exception> errors;

    protected ValidationRule(RuleType ruleType, ColumnNode columnNode, List<Exception> errors)
    {
        this.ruleType = ruleType;
        this.columnNode = columnNode;
        this.errors = errors;
    }

    public abstract void apply(SqlNode row, PositionParser posParser);

    protected abstract boolean matches(SqlNode row);

    /** True for a statement of the rule type's kind that reads the column's table. */
    protected boolean appliesTo(SqlNode row)
    {
        // Table names match ignoring case, so Orders and ORDERS are the same table.
        return ruleType.nodeType.isInstance(row)
            && row.table.equalsIgnoreCase(columnNode.table);
    }
}
