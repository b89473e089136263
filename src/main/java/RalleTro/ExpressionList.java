package RalleTro;

import java.util.ArrayList;

/**
 * The ordered operands of an expression.
 */
public class ExpressionList extends ArrayList<QueryElement> {
}
