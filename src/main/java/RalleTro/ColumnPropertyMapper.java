package RalleTro;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the derived metadata columns: computes a column's value for the current row of a schema result, and
 * describes the column's own type. Some mappers always apply for the providers they are made for.
 */
public abstract class ColumnPropertyMapper {
   private final List<String> providers;

   protected ColumnPropertyMapper(String... providers) {
      this.providers = Arrays.asList(providers);
   }

   public abstract Object getValue(QueryContext context, ResultCursor resultSet) throws Exception;

   public abstract ColumnTypeInfo getTypeInfo(QueryContext context) throws Exception;

   protected boolean appliesTo(String provider) {
      for (String p : providers) {
         if (ConfigUtils.equalsIgnoreCase(p, provider)) {
            return true;
         }
      }
      return false;
   }
}
