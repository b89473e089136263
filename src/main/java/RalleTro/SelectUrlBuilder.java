package RalleTro;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the JSON list of select URLs: add starts an element with its path, addQueryParameter
 * adds a query parameter name to it and build commits it. Only committed elements are written.
 * Each value is written at its path template, where {0} is the element's index and {1} the
 * parameter's index within it.
 */
public class SelectUrlBuilder {
   private final List<List<String[]>> elements = new ArrayList<>();
   private List<String[]> pending;
   private int parameters;

   public void add(String template, String path) {
      pending = new ArrayList<>();
      parameters = 0;
      // The path takes index 0 in its template, as does the first query parameter.
      pending.add(new String[] {template, path, "0"});
   }

   public void addQueryParameter(String template, String name) {
      // Indices count 0, 1, 2 from the last add; calling this before any add throws
      // NullPointerException.
      pending.add(new String[] {template, name, String.valueOf(parameters++)});
   }

   public void build() {
      // Elements never built are not written, and a second add before build drops the pending one.
      elements.add(pending);
      pending = null;
   }

   @Override
   public String toString() {
      JsonBuilder json = new JsonBuilder();
      for (int i = 0; i < elements.size(); i++) {
         for (String[] value : elements.get(i)) {
            // For example, element 1, parameter 2 formats the template with {0}=1 and {1}=2.
            json.add(ConfigUtils.format(value[0], String.valueOf(i), value[2]), value[1], JsonBuilder.STRING);
         }
      }
      return json.toString();
   }
}
