package RalleTro;

/**
 * Kinds of SQL validation rules, each with the kind of statement node it applies to.
 */
enum RuleType
{
    /**
     * Applies only to SELECT statement nodes.
     */
    ConstantColumn(SqlSelect.class);

    final Class<? extends SqlNode> nodeType;

    RuleType(Class<? extends SqlNode> nodeType)
    {
        this.nodeType = nodeType;
    }
}
