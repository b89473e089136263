package RalleTro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A table's parsed select URLs: a JSON list of {path, queryParameters} elements, as
 * SelectUrlBuilder writes it; the single-quoted form is read too.
 */
public class SearchUrl {
   private String[] paths;
   private final List<List<String>> queryValues = new ArrayList<>();

   /** Null text gives no paths. */
   public static SearchUrl parse(String text) throws ConnectorException {
      SearchUrl url = new SearchUrl();
      if (text == null) {
         return url;
      }
      Object list = JsonBuilder.parse(text.indexOf('"') < 0 ? text.replace('\'', '"') : text).get("/json");
      List<?> elements = list instanceof List ? (List<?>) list : List.of();
      url.paths = new String[elements.size()];
      for (int i = 0; i < elements.size(); i++) {
         Map<?, ?> element = (Map<?, ?>) elements.get(i);
         url.paths[i] = ConfigUtils.stripQuotes((String) element.get("path"), true);
         List<String> names = new ArrayList<>();
         if (element.get("queryParameters") instanceof List) {
            for (Object name : (List<?>) element.get("queryParameters")) {
               names.add(ConfigUtils.stripQuotes((String) name, true));
            }
         }
         url.queryValues.add(names);
      }
      return url;
   }

   public String[] getPaths() {
      return paths;
   }

   /** The query parameter names declared for the path; empty for a path not listed. */
   public List<String> getQueryValues(String path) {
      for (int i = 0; paths != null && i < paths.length; i++) {
         if (paths[i].equals(path)) {
            return queryValues.get(i);
         }
      }
      return new ArrayList<>();
   }
}
