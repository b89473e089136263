package RalleTro;

import java.util.ArrayList;
import java.util.List;

/**
 * A column and the value a statement gives it or compares it to: one value, or a list for IN.
 */
public class ColumnValue {
   public ColumnInfo column;
   public String value;
   private final List<String> values = new ArrayList<>();

   public ConfigParser.ValueKind getKind() {
      return values.isEmpty() ? ConfigParser.ValueKind.SINGLE : ConfigParser.ValueKind.LIST;
   }

   /** The values of a list. */
   public List<String> getValues() {
      return values;
   }

   public ColumnInfo getColumn() {
      return column;
   }

   public String getValue() {
      return value;
   }
}
