/*
 * Keeps error messages in the order they were added; count() and get(i) read them back, with i
 * from 0 to count()-1.
 */
package RalleTro;

import java.util.ArrayList;
import java.util.List;

/**
 * List of error messages gathered while parsing.
 */
class ErrorCollector {
   private final List<String> errors = new ArrayList<>();

   ErrorCollector() {
   }

   void add(String msg) {
      errors.add(msg);
   }

   int count() {
      return errors.size();
   }

   String get(int i) {
      return errors.get(i);
   }
}
