package RalleTro;

import java.util.Hashtable;

/**
 * Base of the matchers of element paths against patterns. Subclasses hold the compiled patterns;
 * this base resolves names against the context and looks values up in its attributes.
 */
abstract class BasePathMatcher {
   protected final MatcherContext context;

   /**
    * Only the context is kept; direction and config are not stored by this base.
    */
   BasePathMatcher(MatcherContext context, int direction, MatcherConfig config) throws Exception {
      this.context = context;
   }

   protected abstract String normalizeWildcard(String name);

   protected abstract void resetMatcher(boolean protect) throws Exception;

   protected abstract boolean isMatch(String name, int rowId);

   protected abstract String findValue(String name) throws Exception;

   protected abstract int getMatcherCount();

   protected abstract String getPath(int index);

   protected abstract boolean[] initMatcher(String pattern, String flags);

   protected abstract void countOccurrence(String value, Hashtable<String, int[]> counter);

   /**
    * The attribute value the context holds for the path, or null.
    */
   protected String resolveValue(String path) {
      return this.context.attributes.get(path);
   }

   /**
    * The full path of a name read in a row: an absolute name as it is, a relative one under the
    * context's path. With normalize, the name first goes through normalizeWildcard.
    */
   String matchPath(String name, int rowId, boolean normalize) {
      // Normalizing comes first, so the absolute check sees the normalized name.
      String n = normalize ? normalizeWildcard(name) : name;
      // With context path "/a", name "b" gives "/a/b"; rowId takes no part.
      return n.startsWith("/") ? n : this.context.path + "/" + n;
   }
}
