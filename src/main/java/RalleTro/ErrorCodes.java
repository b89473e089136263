package RalleTro;

/**
 * State codes the rule executor is reset to.
 */
final class ErrorCodes {
	/**
	 * Zero means the executor has no error state.
	 */
	static final int NONE = 0;
	static final int ABORTED = 1;

	private ErrorCodes() {
	}
}
