package RalleTro;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of a query's "?" parameters, in order.
 */
public class ParameterSet {
   private final List<Object> values = new ArrayList<>();

   /** Adds the value of the next parameter. */
   public void add(Object value) {
      // Null values are kept, so later values keep their positions.
      values.add(value);
   }

   /** The value of the 0-based parameter. */
   public Object get(int index) {
      // Index 0 is the first "?"; an index past the end throws IndexOutOfBoundsException.
      return values.get(index);
   }

   public int size() {
      return values.size();
   }
}
