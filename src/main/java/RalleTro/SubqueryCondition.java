package RalleTro;

/**
 * EXISTS on a sub-query; its operand is a SubqueryExpression.
 */
class SubqueryCondition extends ExistsCondition {
   SubqueryCondition(String text, SubqueryExpression operand) {
      // text is the condition as written; operand holds the sub-query.
      super(text, operand);
   }
}
