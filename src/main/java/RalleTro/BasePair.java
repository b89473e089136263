package RalleTro;

/**
 * Base of an (item, node) pair.
 */
class BasePair {
   /**
    * Neither item nor node is kept by this base constructor.
    */
   BasePair(Object item, Object node) {
   }
}
