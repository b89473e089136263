package RalleTro;

/**
 * Base of the SQL functions the connector evaluates in memory: a name, a result type and the allowed argument
 * count (a maximum below 0 means no limit).
 */
public abstract class SqlFunction {
   protected final String name;
   protected final int returnType;
   protected final int minArgs;
   protected final int maxArgs;

   protected SqlFunction(String name, int returnType, int minArgs, int maxArgs) {
      this.name = name;
      this.returnType = returnType;
      this.minArgs = minArgs;
      this.maxArgs = maxArgs;
   }

   public abstract Object evaluate(EvaluationContext eval, Object[] values) throws Exception;

   protected void checkArguments(Object[] values) throws ConnectorException {
      // For example, minArgs 1 and maxArgs 2 accept one or two values, and maxArgs -1 accepts one
      // or more.
      if (values.length < minArgs || (maxArgs >= 0 && values.length > maxArgs)) {
         throw ExceptionFactory.create(name, "Wrong number of arguments for function {0}: {1}.", name, values.length);
      }
   }

   protected boolean isNull(Object value) {
      // Only Java null counts as SQL NULL here.
      return value == null;
   }
}
