/*
 * Carries no fields or methods; CacheMap's constructor takes one.
 */
package RalleTro;

public class CacheConfig {
}
