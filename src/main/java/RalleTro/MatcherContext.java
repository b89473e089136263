package RalleTro;

import java.util.Map;
import java.util.TreeMap;

/**
 * Where a path matcher stands in a document: the path of the current element, against which
 * relative names are resolved, and the attribute values read so far, by path.
 */
class MatcherContext {
   final String path;
   /**
    * Paths are compared ignoring case, so "A/b" and "a/B" share one entry, and iteration is in
    * sorted order.
    */
   final Map<String, String> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

   MatcherContext(String path) {
      this.path = path;
   }
}
