package RalleTro;

/**
 * Resolves the parts a rule evaluator works with: the rule executor.
 */
interface Resolver {
	/**
	 * The engine the evaluator hands its conditions to.
	 */
	RuleExecutor getExecutor();
}
