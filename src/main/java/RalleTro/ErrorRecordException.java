/*
 * SQLException that carries an ErrorRecords collection, whose text becomes the exception message.
 * Lookups scan the records in order, either by source name, parsed into an ErrorSource constant,
 * or by code. The remaining calls hand finding, formatting and visiting over to the collection.
 */
package RalleTro;

import java.sql.SQLException;

public abstract class ErrorRecordException extends SQLException {
   private final ErrorRecords errorRecords;

   protected ErrorRecordException(ErrorRecords errorRecords) {
      super(errorRecords.toString());
      this.errorRecords = errorRecords;
   }

   private ErrorSource toSource(String name) {
      // Enum.valueOf needs the exact, case-sensitive constant name; an unknown name throws
      // IllegalArgumentException out of the source lookups.
      return Enum.valueOf(ErrorSource.class, name);
   }

   public ErrorRecords unwrap() {
      return this.errorRecords;
   }

   public boolean containsErrorSource(String source) {
      ErrorSource e = this.toSource(source);

      for (ErrorRecord entry : this.errorRecords.getRecords()) {
         if (entry.getSource() == e) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the code of the first record from that source, or -1 when none matches.
    */
   public int getErrorCodeFromSource(String source) {
      ErrorSource e = this.toSource(source);

      for (ErrorRecord entry : this.errorRecords.getRecords()) {
         if (entry.getSource() == e) {
            return entry.getCode();
         }
      }

      return -1;
   }

   public boolean containsErrorCode(int code) {
      for (ErrorRecord entry : this.errorRecords.getRecords()) {
         if (entry.getCode() == code) {
            return true;
         }
      }

      return false;
   }

   public String findErrorProperty(String propertyName) {
      return this.errorRecords.findProperty(propertyName);
   }

   public String formatErrorRecords() {
      return this.errorRecords.format(false);
   }

   public void visit(Object visitor) throws Exception {
      ErrorRecordVisitor errorRecordVisitor = new ErrorRecordVisitor(visitor);
      this.errorRecords.accept(errorRecordVisitor);
   }
}
