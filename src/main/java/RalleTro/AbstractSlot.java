/*
 * Holds a slot index that stays -1 until setIndex assigns one.
 */
package RalleTro;

abstract class AbstractSlot {
   protected int index = -1;

   public void setIndex(int index) {
      this.index = index;
   }
}
