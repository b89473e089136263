package RalleTro;

import java.util.List;

/**
 * A cursor over the rows a rule is evaluated against; it must be opened before fetching.
 */
interface Cursor {
	/**
	 * Must be called before fetchList or fetchAttributes; close ends the cursor's use.
	 */
	void open() throws Exception;

	List fetchList(boolean fetch) throws Exception;

	Attribute[] fetchAttributes(boolean fetch) throws Exception;

	void close() throws Exception;
}
