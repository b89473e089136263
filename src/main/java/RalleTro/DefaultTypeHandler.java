package RalleTro;

/**
 * Type handler for every SQL type without a dedicated handler.
 */
class DefaultTypeHandler implements TypeHandler {
}
