package RalleTro;

/**
 * Renders query parts as SQL text.
 */
class QueryBuilder {
	private static final QueryBuilder INSTANCE = new QueryBuilder();

	static QueryBuilder getInstance() {
		return INSTANCE;
	}

	/** The conditions joined with AND. */
	String format(ConditionWrapper wrapper) {
		StringBuilder s = new StringBuilder();
		for (Condition c : wrapper.conditions) {
			if (s.length() > 0)
				s.append(" AND ");
			s.append(c);
		}
		return s.toString();
	}
}
