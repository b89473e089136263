/*
 * Implements LEAST: returns the smallest argument as judged by the context's comparer, or null
 * when any argument is null.
 */
package RalleTro;

public class LeastFunction extends SqlFunction
{
	public LeastFunction() 
	{
        super("LEAST", -99, 1, -1);
    }
	
	@Override
	public Object evaluate(EvaluationContext eval, Object[] values) throws Exception 
    {
		checkArguments(values);
		
		// A single argument is returned as it is, with no comparison.
		if (values.length == 1)
			return values[0];
		
		Object smallest = values[0];
		Object compareTo;
		
		if (smallest == null) 
            return null;
		
		ValueComparer comparer = eval.getComparer();
		Object isSmaller;
		
		for (int i = 1; i < values.length; i++)
		{
			compareTo = values[i];
			
			if (isNull(compareTo))
				return null;
			
			isSmaller = comparer.compare(compareTo, smallest, ComparisonOperator.SMALLER);
			
			// A null comparison result counts as not smaller, and ties keep the earlier value; for
			// example LEAST(3, 1, 2) ends with 1.
			if (isSmaller != null && (Boolean)isSmaller == true)
				smallest = compareTo;
		}
		
		return smallest;
	}
}
