package RalleTro;

/**
 * Single-method hook that is handed a pbc chain; nothing is returned.
 */
interface Callback
{
	void accept(pbc chain);
}
