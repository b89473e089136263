package RalleTro;

/**
 * A predicate set (Condition[]) wrapped for printing.
 */
class ConditionWrapper {
	final Condition[] conditions;

	ConditionWrapper(Condition[] conditions) {
		this.conditions = conditions;
	}
}
