/*
 * Path matcher that keeps one compiled wildcard PathMatcher and resolves a path against its
 * patterns, the base class's lookup, or both. Which of these is used depends on a mode read from
 * the config. The matcher exists only after initMatcher and is cleared by a protected reset.
 */
package RalleTro;

import java.util.Hashtable;

class PathMatcherAdapter extends BasePathMatcher
{
	private int mode;
	private PathMatcher matcher;


	public PathMatcherAdapter(MatcherContext context, int direction, MatcherConfig config)
		throws Exception
	{
		super(context, direction, config);
		this.mode = ModeResolver.readMode(config);
	}


	private boolean isElementMode()
	{
		// Mode 0 turns on both the element lookup and the attribute lookup, mode 1 only the
		// element lookup, and mode 2 only the attribute lookup.
		return ((mode == 1) || (mode == 0));
	}

	private boolean isAttributeMode()
	{
		return ((mode == 2) || (mode == 0));
	}

	private String findMatchingPath(String path)
	{
		// Patterns are tried in index order, and the first match supplies the value.
		for (int i=0; i<matcher.size(); i++)
		{
			if (ConfigUtils.matchesPath(path, matcher.getPattern(i)))
				return matcher.getValue(i);
		}
		return null;
	}


	@Override
	protected String normalizeWildcard(String name)
	{
		return ConfigUtils.isEmpty(name) ? "/*/*" : name;
	}

	@Override
	protected void resetMatcher(boolean protect)
		throws Exception
	{
		if (protect)
			matcher = null;
	}

	@Override
	protected boolean isMatch(String name, int rowID)
	{
		return ((matcher != null) && matcher.matches(matchPath(name, rowID, true)));
	}

	@Override
	protected String findValue(String name)
		throws Exception
	{
		return (matcher.matches(name) ? matcher.getResult() : null);
	}

	@Override
	protected int getMatcherCount()
	{
		return matcher.size();
	}

	@Override
	protected String getPath(int index)
	{
		return (matcher.getPattern(index));
	}

	@Override
	protected boolean[] initMatcher(String pattern, String flags)
	{
		matcher = new PathMatcher();
		matcher.setAllowWildcards(true);
		matcher.setPattern(pattern);
		matcher.compile();
		boolean endsWithBracket = flags.trim().endsWith("]");
		// The first flag is false only when the trimmed flags text ends with "]".
		return new boolean[] { !endsWithBracket, false };
	}


	@Override
	protected String resolveValue(String path)
	{
		if (matcher == null)
			return null;

		String result = null;
		if (isElementMode())
			result = findMatchingPath(path);
		// The base lookup runs only when the pattern lookup gave an empty result and the attribute
		// lookup is on.
		if (ConfigUtils.isEmpty(result) && isAttributeMode())
			result = super.resolveValue(path);
		return result;
	}

	@Override
	protected void countOccurrence(String value, Hashtable<String, int[]> counter)
	{
		// A new entry starts as {1, 0} and is then incremented, so a value seen for the first time
		// is stored as {1, 1}, and the second time as {1, 2}.
		int[] params = (counter.containsKey(value) ? counter.get(value) : new int[] {1, 0});
		params[1]++;
		counter.put(value, params);
	}
}
