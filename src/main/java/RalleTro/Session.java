package RalleTro;

/**
 * A connection session that interacts with the target API.
 */
interface Session extends Lifecycle, Describable {

	/**
	 * Returns a <tt>SessionHandle</tt> for the given service.
	 *
	 * @param service designated service
	 */
	SessionHandle openSession(final String service) throws Exception;

	/**
	 * Releases the given session handle.
	 *
	 * @param handle reference to active {@link SessionHandle}.
	 */
	void releaseSession(final SessionHandle handle);

	/**
	 * Indicator as to whether the current session is valid.
	 *
	 * @return <tt>true</tt> if the session is currently valid.
	 */
	boolean isValid() throws Exception;

	/**
	 * Access to the <b>service</b> connection metadata capabilities.
	 *
	 * @return {@link Metadata} reference.
	 */
	Metadata getMetadata();
}
/* EOF */
