/*
 * Rule set that adds nothing to BaseRuleSet and is built with no arguments.
 */
package RalleTro;

public class DefaultRuleSet extends BaseRuleSet
{
	public DefaultRuleSet()
	{
	}
}
