package RalleTro;

/**
 * Type handler for SQL DATE, TIME and TIMESTAMP values.
 */
class DateTimeHandler implements TypeHandler {
}
