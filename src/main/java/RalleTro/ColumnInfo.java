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
   /**
    * All attributes are strings; flags are written with String.valueOf and read with
    * ConfigUtils.toBoolean.
    */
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

   /**
    * Overwrites any earlier value for the key.
    */
   public void setAttribute(String key, String value) {
      attributes.put(key, value);
   }

   /** True for a column of the table's key (its "IsKey" attribute). */
   public boolean isKey() {
      return ConfigUtils.toBoolean(getAttribute("IsKey"), false);
   }

   public void setKey(boolean key) {
      // Written as "true" or "false", which isKey reads back.
      setAttribute("IsKey", String.valueOf(key));
   }

   // As a result column: the catalogue's attributes, with the type's defaults for sizes.

   /** The column's label in a result: its "ColumnName" attribute, else its name. */
   public String getColumnName() {
      return ConfigUtils.defaultIfEmpty(getAttribute("ColumnName"), name);
   }

   public String getBaseColumnName() {
      // Always the constructor's name; a ColumnName attribute changes only getColumnName.
      return name;
   }

   public int getColumnSize() {
      // Size, precision and scale come from the data type alone, recomputed on each call; no
      // attribute overrides them.
      return SqlTypes.getTypeDefaults(null, dataType, null, null, null, false)[0];
   }

   public int getPrecision() {
      return SqlTypes.getTypeDefaults(null, dataType, null, null, null, false)[1];
   }

   public int getScale() {
      return SqlTypes.getTypeDefaults(null, dataType, null, null, null, false)[2];
   }

   public String getDescription() {
      return getAttribute("Description");
   }

   public boolean isAutoIncrement() {
      return ConfigUtils.toBoolean(getAttribute("IsAutoIncrement"), false);
   }

   /**
    * Catalog and schema come from attributes and are null until set; the table name does not.
    */
   public String getBaseCatalogName() {
      return getAttribute("CatalogName");
   }

   public String getBaseSchemaName() {
      return getAttribute("SchemaName");
   }

   public String getBaseTableName() {
      return tableName;
   }

   /** The IsReadOnly attribute. */
   public boolean isReadOnly() {
      return ConfigUtils.toBoolean(getAttribute("IsReadOnly"), false);
   }

   /** The IsHidden attribute: a hidden column is left out of the records written. */
   public boolean isHidden() {
      return ConfigUtils.toBoolean(getAttribute("IsHidden"), false);
   }
}
