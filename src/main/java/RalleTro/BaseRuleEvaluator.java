package RalleTro;

/**
 * Base of the rule evaluators: holds the connection, bindings and query context, and the rule
 * executor the resolver gives.
 */
abstract class BaseRuleEvaluator
{
	protected final Connection source;
	protected final TableRef bindings;
	protected final QueryContext options;
	/** The query context also tells the session and whether the query was aborted. */
	protected final QueryContext context;
	protected final RuleExecutor executor;
	protected final boolean needAttributes;
	private Attribute[] attributes;

	/**
	 * needRow is not stored; evaluateRule takes it on each call instead.
	 */
	BaseRuleEvaluator(Connection source, TableRef bindings, QueryContext options,
		Resolver resolver, boolean needRow, boolean needAttributes)
	{
		this.source = source;
		this.bindings = bindings;
		this.options = options;
		// context and options are the same object under two names.
		this.context = options;
		this.executor = resolver.getExecutor();
		this.needAttributes = needAttributes;
	}

	protected abstract boolean shouldAbort(Rule rule, boolean fetchFlag);

	protected abstract RuleResult evaluateRule(Rule rule, Rule row, boolean fetchFlag, boolean needRow)
		throws Exception;

	protected Connection getSource()
	{
		return source;
	}

	/** Drops the attributes and resets the executor. */
	protected void resetState()
	{
		attributes = null;
		executor.resetState(ErrorCodes.NONE);
	}

	protected void setAttributes(Attribute[] attributes)
	{
		this.attributes = attributes;
	}

	/**
	 * Returns the attributes given to setAttributes, not the bindings field; null after resetState
	 * or before any set.
	 */
	protected Attribute[] getBindings()
	{
		return attributes;
	}

	protected QueryContext getOptions()
	{
		return options;
	}
}
