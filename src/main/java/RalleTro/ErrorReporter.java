package RalleTro;

/**
 * Receives the errors found while validating an EDI document.
 */
public interface ErrorReporter {
	/**
	 * The error with its element and document position.
	 */
	void report(int code, String message, int elementID, String tagName, String position,
		String segmentError, String elementError, int startLine, int startColumn, int endLine);
}
