package RalleTro;

/**
 * Handler of the values of one SQL type.
 */
interface TypeHandler {
}
