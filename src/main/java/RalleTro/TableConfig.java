package RalleTro;

import java.util.HashMap;

/**
 * A table's attributes from the catalogue (OTHER:SELECTURL, OTHER:FILTERABLE...); names are
 * case-insensitive.
 */
public class TableConfig {
   private final String name;
   private final HashMap<String, String> attributes = new HashMap<>();

   public TableConfig(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   /** The attribute's value, or null. */
   public String getAttribute(String key) {
      // Keys are lower-cased on both set and get, so TableType and tabletype are the same
      // attribute; a null key throws.
      return attributes.get(key.toLowerCase());
   }

   public void setAttribute(String key, String value) {
      attributes.put(key.toLowerCase(), value);
   }

   /** "TABLE" or "VIEW": the TableType attribute. */
   public String getType() {
      // Null when the attribute was never set.
      return getAttribute("TableType");
   }
}
