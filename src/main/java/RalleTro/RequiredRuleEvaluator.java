/*
 * Rule evaluator for condition rules. It opens the row as a Cursor, fetches its rows and hands the
 * rule's single predicate set to the executor. If the executor returns a result, that result is
 * returned. Otherwise the result carries the message "FALSE".
 */
package RalleTro;

import java.util.List;

class RequiredRuleEvaluator extends BaseRuleEvaluator
{
	RequiredRuleEvaluator(Connection source, TableRef bindings, QueryContext options,
		Resolver resolver, boolean needRow, boolean needAttributes)
	{
		super(source, bindings, options, resolver, needRow, needAttributes);
	}


	@Override
	protected boolean shouldAbort(Rule rule, boolean fetchFlag)
	{
		// An abort is acted on only when fetchFlag is set. In that case the executor state is
		// reset to ABORTED and false is returned; in every other case the result is true.
		if (fetchFlag && context.isAborted())
		{
			executor.resetState(ErrorCodes.ABORTED);
			return false;
		}
		return true;
	}

	@Override
	protected RuleResult evaluateRule(Rule rule, Rule row, boolean fetchFlag, boolean needRow)
		throws Exception
	{
		SessionInfo session = context.getSessionInfo();
		ConditionRule cRule = (ConditionRule)rule;
		Condition[] conditions = null;
		Attribute[] attributes = null;

		String message = null;
		List list = cRule.getPredicates(session, false);
		// The executor path is taken only when the rule yields exactly one predicate set.
		if ((list != null) && (list.size() == 1))
		{
			((Cursor)row).open();
			// The finally block closes the cursor even when fetching or executing throws, and also
			// after an early return.
			try
			{
				List rows = ((Cursor)row).fetchList(fetchFlag);
				conditions = (Condition[])list.get(0);
				RuleResult result = executor.execute(source, new Depth(Depth.Level.Ultimate, -1), conditions, null, rows,
					null, needRow, getSource(), options);
				if (result != null)
					return result;
				// Clears the local fetch flag after a completed execution, so later fetches on
				// this call do not fetch again.
				fetchFlag = false;
			}
			finally
			{
				((Cursor)row).close();
			}

			if (message != null)
			{
				StringBuilder s = new StringBuilder();
				s.append(QueryBuilder.getInstance().format(new ConditionWrapper(conditions)));
				s.append(" ").append(message);
				message = s.toString();
			}
		}

		Binding bindings = null;
		if (message == null)
		{
			// Resets state before building the fallback result.
			resetState();
			message = "FALSE";
		}
		else if (needAttributes)
		{
			list = cRule.getAttributes(session, false);
			if ((list != null) && (list.size() == 1))
			{
				attributes = (Attribute[])list.get(0);
				setAttributes(attributes);
				setAttributes(((Cursor)row).fetchAttributes(fetchFlag));
				bindings = executor.execute(source, this.bindings, options, getBindings(), getOptions());
			}
		}
		return new RuleResult(needRow, message, getSource(), bindings, options);
	}
}
