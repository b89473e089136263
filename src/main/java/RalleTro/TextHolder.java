/*
 * Holds a private text string and exposes it read-only through getText.
 */
package RalleTro;

class TextHolder {
   private String text;

   public String getText() {
      return this.text;
   }
}
