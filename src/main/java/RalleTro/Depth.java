package RalleTro;

/**
 * How deep the rule executor goes: a level and a limit (-1 for none).
 */
class Depth {
	enum Level {
		Ultimate
	}

	final Level level;
	final int limit;

	Depth(Level level) {
		// A depth with only a level has limit -1, meaning no limit.
		this(level, -1);
	}

	Depth(Level level, int limit) {
		this.level = level;
		this.limit = limit;
	}
}
