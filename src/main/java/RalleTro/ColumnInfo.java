package RalleTro;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata of one column: table, name, java.sql.Types data type, nullability and named attributes.
 */
public class ColumnInfo {
   private final String tableName;
   private final String name;
   private final int dataType;
   private final boolean nullable;
   private final Map<String, String> attributes = new HashMap<>();

   public ColumnInfo(String tableName, String name, int dataType, boolean nullable) {
      this.tableName = tableName;
      this.name = name;
      this.dataType = dataType;
      this.nullable = nullable;
   }

   public String getTableName() {
      return tableName;
   }

   public String getName() {
      return name;
   }

   public int getDataType() {
      return dataType;
   }

   public boolean isNullable() {
      return nullable;
   }

   public String getAttribute(String key) {
      return attributes.get(key);
   }

   public void setAttribute(String key, String value) {
      attributes.put(key, value);
   }

   private boolean key;

   /** True for a column of the table's key. */
   public boolean isKey() {
      return key;
   }

   public void setKey(boolean key) {
      this.key = key;
   }
}
