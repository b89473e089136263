/*
 * Value type stored under an EntityKey in an EntityCache; it declares no members.
 */
package RalleTro;

public class EntityValue {
}
