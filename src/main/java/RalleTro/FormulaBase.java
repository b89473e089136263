package RalleTro;

/**
 * Base of the connector's formulas.
 */
public abstract class FormulaBase {
}
