package RalleTro;

import java.util.Map;

/**
 * The connection to the store: its properties by case-insensitive name, over the defaults of the
 * connection property table.
 */
public class RestConnection implements Connection2, ResultSetConnection, ResponseCallback {
   private final ActionParams properties = new ActionParams();

   /** The settings given by the user override the table's defaults. */
   public RestConnection(Map<String, String> settings) {
      String[] table = AdobeCommerceProperties.INSTANCE.getConnectionProperties();
      // The table is flat, 19 entries per property: the name at offset 0 and the default at offset
      // 3. The second property reads its name at 19 and its default at 22. The i + 3 bound skips
      // an incomplete trailing record.
      for (int i = 0; i + 3 < table.length; i += 19) {
         properties.set(table[i], table[i + 3]);
      }
      // Applied after every default is set.
      settings.forEach(properties::set);
   }

   @Override
   public String get(String name) {
      return properties.get(name);
   }

   @Override
   public String getProperty(String name) {
      return properties.get(name);
   }

   @Override
   public void setProperty(String name, String value) {
      // Changes the connection's own properties, unlike changes made to a getProperties copy.
      properties.set(name, value);
   }

   private ResultSetProvider resultSetProvider;

   /** The local result-set engine the host gave the connection, or null. */
   @Override
   public ResultSetProvider getResultSetProvider() {
      return resultSetProvider;
   }

   public void setResultSetProvider(ResultSetProvider provider) {
      this.resultSetProvider = provider;
   }

   /** The connection handles its requests' responses itself. */
   @Override
   public ResponseCallback getConfig() {
      return this;
   }

   /** A copy of the connection's properties. */
   @Override
   public ActionParams getProperties() {
      // Callers get a copy, so their changes never reach the connection.
      ActionParams copy = new ActionParams();
      ConfigUtils.copyParams(properties, copy, true);
      return copy;
   }
}
