/*
 * An iterator whose items are typed as Object; it adds no members.
 */
package RalleTro;

import java.util.Iterator;

interface KeyIterator extends Iterator<Object> {
}
