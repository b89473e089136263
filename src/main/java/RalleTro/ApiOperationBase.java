/*
 * Empty subclass of OperationBase that adds no members.
 */
package RalleTro;

class ApiOperationBase extends OperationBase {
}
