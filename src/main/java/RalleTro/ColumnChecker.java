package RalleTro;

import java.util.List;

/**
 * Checks that a SELECT holds a column to a constant (`column = literal` in its WHERE), adding an
 * error to the list when it does not.
 */
class ColumnChecker
{
    private final List<Exception> errors;

    /** owner: the rule set the checker works for; the check does not use it. */
    ColumnChecker(Object owner, List<Exception> errors)
    {
        this.errors = errors;
    }

    boolean check(SqlSelect select, ColumnNode column, PositionParser posParser)
    {
        // Names match ignoring case; the column's table is not compared and posParser is not used.
        for (String name : select.constants.keySet())
        {
            if (name.equalsIgnoreCase(column.name))
                return true;
        }
        // One error is added for each failed check.
        errors.add(new Exception("Column " + column.table + "." + column.name
            + " must be held to a constant in the WHERE clause of the SELECT"));
        return false;
    }
}
