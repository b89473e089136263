package RalleTro;

/**
 * A column of a table in the schema tree.
 */
class ColumnNode
{
    final String table;
    final String name;

    ColumnNode(String table, String name)
    {
        this.table = table;
        this.name = name;
    }
}
