package RalleTro;

/**
 * Instances of this class encapsulate specific instructions and their
 * parameters that may be presented to the target system.
 */
abstract class Command {

	/**
	 * Contains formal name of active instance.
	 */
	protected final String name;

	/**
	 * Contains label or title that can be presented to a user.
	 */
	protected final String title;

	/**
	 * Contructs an instance using the provided formal name and label or title.
	 */
	protected Command(final String name, final String title) {

		// Both fields are final; copy() is the only way to derive a changed command.
		this.name = name;
		this.title = title;
	}

	/**
	 * Returns the formal name of active instance.
	 *
	 * @return String containing narrowed instruction identifier.
	 */
	public String getName() {

		return this.name;
	}

	/**
	 * Returns the label or title that can be presented to a user.
	 *
	 * @return String a suitable label or title.
	 */
	public String getTitle() {

		return this.title;
	}

	/**
	 * Sets the level of the command.
	 *
	 * @param level instruction occurrence.
	 */
	public abstract void setLevel(final int level);

	/**
	 * Sets the {@link CommandTarget} instance selected for this command.
	 *
	 * @param target reference to the specific context for the running command.
	 */
	public abstract void setTarget(final CommandTarget target);

	/**
	 * Assesses if the active command performed some action
	 *
	 * @return True if command did some work, False otherwise.
	 *
	 * @throws Exception if the command fails.
	 */
	public abstract boolean accept(final CommandTarget target) throws Exception;

	/**
	 * Returns a copy of this Command.
	 *
	 * @return new Command instance.
	 */
	public abstract Command copy();

	/**
	 * Delegates to {@link #copy()}.
	 *
	 * @return copy of {@link Command}.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		// clone is routed to copy() so subclasses control duplication without Cloneable.
		return this.copy();
	}
}
/* EOF */
