package RalleTro;

/**
 * The ALL or DISTINCT of a set function call.
 */
public enum SetQuantifier {
   /**
    * ALL keeps duplicate values; DISTINCT takes each distinct value once.
    */
   ALL,
   DISTINCT
}
