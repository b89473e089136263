package RalleTro;

import java.util.Comparator;

/**
 * Orders columns by name, ignoring case.
 */
public class ColumnOrderComparator implements Comparator<ColumnDefinition> {
   @Override
   public int compare(ColumnDefinition a, ColumnDefinition b) {
      return String.CASE_INSENSITIVE_ORDER.compare(a.name, b.name);
   }
}
