package RalleTro;

/**
 * A node of an expression tree.
 */
public class ExpressionNode {
}
