package RalleTro;

/**
 * Base of the parts of a query filter; each kind has its type number (1 = select clause).
 */
public abstract class FilterBase {
   private boolean selectAll;

   public abstract int getType();

   public abstract int getLimit();

   /** True when the filter selects every column ("*"). */
   public boolean isSelectAll() {
      return selectAll;
   }

   /** True when the other filter is of the same kind and selects all columns alike. */
   public boolean matches(FilterBase filter) {
      // Compares kind and select-all only; limits are not compared.
      return filter.getType() == getType() && filter.isSelectAll() == selectAll;
   }
}
