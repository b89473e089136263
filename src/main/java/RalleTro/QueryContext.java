package RalleTro;

/**
 * The context a query runs in: its session, and whether it was aborted.
 */
class QueryContext {
	private final SessionInfo session;
	private volatile boolean aborted;

	QueryContext(SessionInfo session) {
		this.session = session;
	}

	SessionInfo getSessionInfo() {
		return session;
	}

	void abort() {
		aborted = true;
	}

	boolean isAborted() {
		return aborted;
	}
}
