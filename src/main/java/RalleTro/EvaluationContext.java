package RalleTro;

/**
 * What an in-memory SQL function sees while it runs: the comparer for its values.
 */
public class EvaluationContext {
   /**
    * One comparer per context, the same on every call.
    */
   private final ValueComparer comparer = new ValueComparer();

   public ValueComparer getComparer() {
      return comparer;
   }
}
