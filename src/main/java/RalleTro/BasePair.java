package RalleTro;

/**
 * An (item, node) pair.
 */
class BasePair {
   final Object item;
   final Object node;

   BasePair(Object item, Object node) {
      this.item = item;
      this.node = node;
   }
}
