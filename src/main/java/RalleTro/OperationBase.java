package RalleTro;

/**
 * Base of the connector's operations.
 */
class OperationBase {
}
