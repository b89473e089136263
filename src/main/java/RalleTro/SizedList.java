/*
 * Stores a maximum size, set by setMaxSize and kept protected for subclasses.
 */
package RalleTro;

class SizedList {
   protected int maxSize;

   public void setMaxSize(int maxSize) {
      this.maxSize = maxSize;
   }
}
