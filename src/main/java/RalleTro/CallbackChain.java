package RalleTro;

/**
 * Chain handed to a Callback.
 */
interface CallbackChain {
}
