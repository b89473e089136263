/*
 * Holds one tag line as a tag name plus parallel name and value lists kept at the same length.
 * parse fills these from text, and toString writes them back inside brackets.
 */
package RalleTro;

import java.util.Vector;

class TaggedLine {
   private String tagName;
   private Vector names;
   private Vector values;

   public TaggedLine() {
      this.tagName = "";
      this.names = new Vector();
      this.values = new Vector();
   }

   // Parses "tag name=\"value\" ..."; a single "-" is accepted as empty.
   public boolean parse(String text) {
      // Returns true without touching the held tag or pairs.
      if ("-".equals(text)) {
         return true;
      } else {
         // Splitting on single spaces means a value cannot contain a space, so name="a b" splits
         // apart and fails. Example: item id="5" gives tag item, name id and value 5.
         String[] parts = text.split(" ");
         this.tagName = parts[0];

         for(int i = 1; i < parts.length; ++i) {
            int j = parts[i].indexOf("=");
            if (j <= 0 || j >= parts[i].length() - 1) {
               return false;
            }

            String attrName = parts[i].substring(0, j);
            String attrValue = parts[i].substring(j + 1);
            int n = attrValue.length();
            // The value needs a quote at each end and at least one character between them, so
            // id="" is rejected.
            if (n <= 2 || attrValue.charAt(0) != '"' || attrValue.charAt(n - 1) != '"') {
               return false;
            }

            // Pairs are appended to any already held, and pairs read before a failing one stay
            // added.
            this.names.add(attrName);
            this.values.add(attrValue.substring(1, n - 1));
         }

         return true;
      }
   }

   @Override
   public String toString() {
      String buffer = "[" + this.tagName;

      for(int i = 0; i < this.names.size(); ++i) {
         buffer = buffer + " " + this.names.get(i) + "=\"" + this.values.get(i) + "\"";
      }

      buffer = buffer + "]";
      return buffer;
   }

   public String getNameAt(int i) {
      return (String)this.names.get(i);
   }

   public void setNameAt(String name, int i) {
      this.names.setElementAt(name, i);
   }

   public String getValueAt(int i) {
      return (String)this.values.get(i);
   }

   public void setValueAt(String value, int i) {
      this.values.setElementAt(value, i);
   }

   public String getTagName() {
      return this.tagName;
   }

   public void setTagName(String s) {
      this.tagName = s;
   }

   public int size() {
      return this.names.size();
   }

   public void truncate(int i) {
      // Shrinking drops trailing pairs; a larger size pads both lists with nulls.
      this.names.setSize(i);
      this.values.setSize(i);
   }
}
