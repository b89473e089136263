/*
 * Holds one rule evaluation's outcome, all fields final and set once: whether a row is needed, a
 * message, source, bindings and options.
 */
package RalleTro;

/**
 * The outcome of a rule evaluation.
 */
class RuleResult {
	final boolean needRow;
	final String message;
	final Connection source;
	final Binding bindings;
	final QueryContext options;

	RuleResult(boolean needRow, String message, Connection source, Binding bindings, QueryContext options) {
		this.needRow = needRow;
		this.message = message;
		this.source = source;
		this.bindings = bindings;
		this.options = options;
	}
}
