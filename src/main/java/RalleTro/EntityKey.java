/*
 * Key type of EntityCache entries; as declared here it has no fields or methods.
 */
package RalleTro;

public class EntityKey {
}
