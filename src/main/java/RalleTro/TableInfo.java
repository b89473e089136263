package RalleTro;

import java.util.ArrayList;

/**
 * A table defined by the connector itself; its options alternate name and value.
 */
public class TableInfo extends TableConfig {
   public TableInfo(String catalog, String schema, String name, String type, String owner, String remarks, boolean system, ArrayList<String> options) {
      super(name);
      setAttribute("TableType", type);
      // Options pair up as name and value; a trailing name with no value is ignored.
      for (int i = 0; i + 1 < options.size(); i += 2) {
         setAttribute(options.get(i), options.get(i + 1));
      }
   }
}
