package RalleTro;

import java.util.function.Consumer;

/**
 * Adapts a caller's visitor, a Consumer of ErrorRecord handed in as Object, to the error records.
 */
class ErrorRecordVisitor {
   private final Object visitor;

   ErrorRecordVisitor(Object visitor) {
      this.visitor = visitor;
   }

   /**
    * A visitor that is not a Consumer fails with ClassCastException here, on the first record.
    */
   @SuppressWarnings("unchecked")
   void visit(ErrorRecord record) {
      ((Consumer<ErrorRecord>) this.visitor).accept(record);
   }
}
