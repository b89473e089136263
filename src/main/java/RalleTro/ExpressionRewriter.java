package RalleTro;

/**
 * Rewrites an expression of the SQL query model into the form a dialect understands.
 */
public interface ExpressionRewriter {
   QueryElement rewrite(Expression operation) throws Exception;

   /**
    * Tells whether rewrite handles this operation.
    */
   boolean canRewrite(Expression operation);
}
