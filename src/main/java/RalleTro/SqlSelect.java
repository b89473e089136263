package RalleTro;

import java.util.Map;

/**
 * A parsed SELECT: the table it reads and the columns its WHERE holds equal to a literal.
 */
class SqlSelect extends SqlNode
{
    /**
     * Maps a column name to the literal its WHERE holds it equal to.
     */
    final Map<String, Object> constants;

    SqlSelect(String table, Map<String, Object> constants)
    {
        super(table);
        this.constants = constants;
    }
}
