/*
 * Records distinct paths as lower-cased strings joined with "->". snapshot returns a copy, so
 * callers can read the set without changing it.
 */
package RalleTro;

import java.util.HashSet;

class PathSet {
   private HashSet<String> seen = new HashSet<>();

   public void add(String[] path) {
      String key = joinPath(path);
      // The early return is only a shortcut, because HashSet.add also ignores duplicates. A null
      // or empty path adds a null key, which HashSet accepts.
      if (!ConfigUtils.isEmpty(key) && this.seen.contains(key)) {
         return;
      }

      this.seen.add(key);
   }

   public HashSet<String> snapshot() {
      return new HashSet<>(this.seen);
   }

   public boolean isEmpty() {
      return this.seen.isEmpty();
   }

   public static String joinPath(String[] path) {
      if (path != null && path.length != 0) {
         StringBuilder sb = new StringBuilder();

         for(int i = 0; i < path.length; ++i) {
            if (i > 0) {
               sb.append("->");
            }

            String segment = path[i];
            // Segments are lower-cased, and null segments become empty, so {"Orders", null, "Id"}
            // joins to "orders->->id".
            sb.append(segment == null ? "" : segment.toLowerCase());
         }

         return sb.toString();
      } else {
         return null;
      }
   }
}
