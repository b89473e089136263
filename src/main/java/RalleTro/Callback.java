package RalleTro;

/**
 * Single-method hook that is handed a CallbackChain; nothing is returned.
 */
interface Callback
{
	void accept(CallbackChain chain);
}
