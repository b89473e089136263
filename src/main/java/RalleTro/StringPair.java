/*
 * Holds two TextHolder values that are read as strings. clone is Object's shallow copy, so a copy
 * shares both TextHolder instances.
 */
package RalleTro;

public class StringPair implements Cloneable {
   private TextHolder first = new TextHolder();
   private TextHolder second = new TextHolder();

   public String getFirstValue() {
      return this.first.getText();
   }

   public String getSecondValue() {
      return this.second.getText();
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}
