package RalleTro;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of path patterns, each with the value it stands for: "pattern=value;pattern2" (a pattern
 * without a value stands for itself). With wildcards allowed, "*" matches within one segment.
 */
class PathMatcher {
   private boolean allowWildcards;
   private String pattern = "";
   private final List<String[]> entries = new ArrayList<>();
   private String result;

   void setAllowWildcards(boolean allow) {
      this.allowWildcards = allow;
   }

   void setPattern(String pattern) {
      this.pattern = pattern;
   }

   /**
    * Must run after setPattern; until then there are no entries and matches returns false.
    */
   void compile() {
      this.entries.clear();
      // Empty items, as in "a;;b" or after a trailing ";", are skipped.
      for (String item : this.pattern.split(";")) {
         item = item.trim();
         if (!item.isEmpty()) {
            int eq = item.indexOf('=');
            // Splits at the first '=', so "a=b=c" maps "a" to "b=c"; the text around '=' is not
            // trimmed.
            this.entries.add(eq < 0 ? new String[]{item, item} : new String[]{item.substring(0, eq), item.substring(eq + 1)});
         }
      }
   }

   /**
    * Whether a pattern matches the path; the first that does gives the result.
    */
   boolean matches(String path) {
      for (String[] e : this.entries) {
         // Without wildcards a pattern must equal the whole path, case ignored.
         if (this.allowWildcards ? ConfigUtils.matchesPath(path, e[0]) : e[0].equalsIgnoreCase(path)) {
            // A failed match leaves the result of the previous successful one.
            this.result = e[1];
            return true;
         }
      }
      return false;
   }

   String getResult() {
      return this.result;
   }

   int size() {
      return this.entries.size();
   }

   String getPattern(int i) {
      return this.entries.get(i)[0];
   }

   String getValue(int i) {
      return this.entries.get(i)[1];
   }
}
