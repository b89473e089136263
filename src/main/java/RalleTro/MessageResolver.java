/*
 * Turns a message id and key into the pattern MessageBundle then formats.
 */
package RalleTro;

public interface MessageResolver {
   String resolve(String id, String text);
}
