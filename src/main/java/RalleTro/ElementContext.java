package RalleTro;

/**
 * The container (segment or composite) of an EDI document being validated.
 */
public interface ElementContext {
	/**
	 * True when this container holds an element of that name.
	 */
	boolean hasElement(String name);
}
