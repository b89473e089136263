package RalleTro;

/**
 * A parsed SQL statement, with the table it works on.
 */
class SqlNode
{
    /**
     * The table name as written; rules compare it ignoring case.
     */
    final String table;

    SqlNode(String table)
    {
        this.table = table;
    }
}
