package RalleTro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A table's OTHER:SELECTURL: a JSON array of {"path": url template, "queryParameters": [names]},
 * also accepted with single quotes.
 */
public class SearchUrl {
   private String[] paths;
   private final ArrayList<ArrayList<String>> queryParameters = new ArrayList<>();

   /** Reads the attribute; null gives a SearchUrl without paths. */
   public static SearchUrl parse(String text) throws ConnectorException {
      SearchUrl url = new SearchUrl();
      if (ConfigUtils.isEmpty(text))
         return url;
      // Text with no double quote is taken as single-quoted JSON, so every single quote becomes a
      // double quote; text with any double quote is parsed as it is.
      Object items = JsonBuilder.parse(text.indexOf('"') < 0 ? text.replace('\'', '"') : text).get("/json");
      // A top-level value that is not an array gives zero paths, not null.
      List<?> list = items instanceof List ? (List<?>) items : new ArrayList<>();
      url.paths = new String[list.size()];
      for (int i = 0; i < list.size(); i++) {
         // Each element must be an object whose path is a string; otherwise the casts throw
         // ClassCastException.
         Map<?, ?> item = (Map<?, ?>) list.get(i);
         url.paths[i] = ConfigUtils.stripQuotes((String) item.get("path"), true);
         ArrayList<String> names = new ArrayList<>();
         if (item.get("queryParameters") instanceof List)
            for (Object name : (List<?>) item.get("queryParameters"))
               names.add(ConfigUtils.stripQuotes((String) name, true));
         // Names are added in step with paths, so queryParameters index i belongs to paths[i].
         url.queryParameters.add(names);
      }
      return url;
   }

   /** The URL templates, or null when the table has none. */
   public String[] getPaths() {
      return paths;
   }

   /** The query-parameter names declared for that path, or null for an unknown path. */
   public ArrayList<String> getQueryValues(String path) {
      // When a path repeats, the first one wins.
      for (int i = 0; paths != null && i < paths.length; i++)
         if (paths[i].equals(path))
            return queryParameters.get(i);
      return null;
   }
}
