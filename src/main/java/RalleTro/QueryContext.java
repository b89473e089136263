package RalleTro;

/**
 * The context a query runs in: its session, the name of the data provider it runs against, and
 * whether it was aborted.
 */
public class QueryContext {
	private final SessionInfo session;
	private final String provider;
	/**
	 * Volatile so an abort set on one thread is seen by the thread running the query.
	 */
	private volatile boolean aborted;

	/**
	 * Exactly one of session and provider is set by each constructor; the other stays null.
	 */
	QueryContext(SessionInfo session) {
		this.session = session;
		this.provider = null;
	}

	public QueryContext(String provider) {
		this.session = null;
		this.provider = provider;
	}

	SessionInfo getSessionInfo() {
		return session;
	}

	public String getProvider() {
		return provider;
	}

	void abort() {
		aborted = true;
	}

	boolean isAborted() {
		return aborted;
	}
}
