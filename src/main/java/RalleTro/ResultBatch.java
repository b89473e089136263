/*
 * Holds result rows, a count starting at zero, and separate input and output value maps.
 */
package RalleTro;

import java.util.Vector;

class ResultBatch extends ResultBase
{
	public int count;
	public Vector rows = new Vector();
	public ValueMap inputs =  new ValueMap();
	public ValueMap outputs = new ValueMap();
	
	public ResultBatch()
	{
		super();
		this.count = 0;
	}
};
