package RalleTro;

import java.util.Objects;

/**
 * One column found in the schema, before it is written as a catalogue row. Two definitions are
 * the same column when their table and column names match, ignoring case.
 */
public class ColumnDefinition {
   public String name, tableName, nullable, dataType, description, internalName, xpath, aggregateName, childTable;
   public boolean pseudoColumn, mirror, pathParameter, filterable, readOnly, updateable, required, insertable, timeCheckColumn,
         canOrderTimeCheck;

   @Override
   public boolean equals(Object other) {
      // Only table and column names count, so definitions differing in other fields are equal.
      return other instanceof ColumnDefinition && ConfigUtils.equalsIgnoreCase(tableName, ((ColumnDefinition) other).tableName)
            && ConfigUtils.equalsIgnoreCase(name, ((ColumnDefinition) other).name);
   }

   @Override
   public int hashCode() {
      // Lower-cased as equals ignores case, so equal definitions share a hash code.
      return Objects.hash(tableName == null ? null : tableName.toLowerCase(), name == null ? null : name.toLowerCase());
   }
}
