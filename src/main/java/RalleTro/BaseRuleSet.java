package RalleTro;

/**
 * Base of the rule sets.
 */
public class BaseRuleSet {
}
