/*
 * Declares a type with no members or behaviour of its own.
 */
package RalleTro;

class MessageFilter {
}
