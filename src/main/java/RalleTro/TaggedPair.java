/*
 * Pair from BasePair that also stores a callback given at construction.
 */
package RalleTro;

class TaggedPair extends BasePair
{
    private Callback callback;


	public TaggedPair(Object item, Object node, Callback callback)
	{
		super(item, node);
		this.callback = callback;
	}
}
