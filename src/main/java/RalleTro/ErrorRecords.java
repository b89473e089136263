package RalleTro;

import java.util.Arrays;
import java.util.List;

/**
 * The error records an error carries, in order.
 */
public class ErrorRecords {
   private final List<ErrorRecord> records;

   public ErrorRecords(ErrorRecord... records) {
      // Arrays.asList gives a fixed-size list backed by the array: no adding or removing.
      this.records = Arrays.asList(records);
   }

   public List<ErrorRecord> getRecords() {
      return this.records;
   }

   /** The value of the property in the first record that has it, or null. */
   public String findProperty(String name) {
      for (ErrorRecord record : this.records) {
         String value = record.getProperty(name);
         // Records without the property are skipped; order decides which value wins.
         if (value != null) {
            return value;
         }
      }
      return null;
   }

   /** One line per record; with details, each line starts with the record's source and code. */
   public String format(boolean details) {
      StringBuilder s = new StringBuilder();
      for (ErrorRecord record : this.records) {
         // Newlines go only between records, never after the last.
         if (s.length() > 0) {
            s.append('\n');
         }
         if (details) {
            // e.g. "[HTTP 404] Not found".
            s.append('[').append(record.getSource()).append(' ').append(record.getCode()).append("] ");
         }
         s.append(record.getMessage());
      }
      return s.toString();
   }

   public void accept(ErrorRecordVisitor visitor) throws Exception {
      for (ErrorRecord record : this.records) {
         visitor.visit(record);
      }
   }

   @Override
   public String toString() {
      return this.format(true);
   }
}
