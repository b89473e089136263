package RalleTro;

/**
 * Maps statement nodes back to their place in the SQL text.
 */
interface PositionParser
{
}
