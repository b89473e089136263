package RalleTro;

import java.util.List;

/**
 * The rule engine that executes a rule's conditions against rows and binds its attributes.
 */
interface RuleExecutor {
	RuleResult execute(Connection source, Depth depth, Condition[] conditions, Object parameters, List rows,
		Object attributes, boolean needRow, Connection origin, QueryContext options) throws Exception;

	/**
	 * Returns the binding of the given attributes.
	 */
	Binding execute(Connection source, TableRef bindings, QueryContext options, Attribute[] attributes,
		QueryContext queryOptions) throws Exception;

	void resetState(int state);
}
