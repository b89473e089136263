/*
 * Turns grouped filters into store search-criteria query attributes, adding three attributes for
 * each filter to the caller's list, group by group and filter by filter.
 */
package RalleTro;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes filter groups as searchCriteria[filter_groups][g][filters][f][field|value|condition_type]
 * parameters: the store ANDs the groups and ORs the filters of a group.
 */
class SearchCriteriaWriter {
   private final ArrayList<ArrayList<FilterEntry>> groups;
   private final List<QueryAttribute> out;

   SearchCriteriaWriter(ArrayList<ArrayList<FilterEntry>> groups, List<QueryAttribute> out) {
      this.groups = groups;
      this.out = out;
   }

   /**
    * g and f are list positions, so the first filter of the second group writes
    * searchCriteria[filter_groups][1][filters][0][field], then [value] and [condition_type]; an
    * empty group adds nothing.
    */
   void write() {
      for (int g = 0; g < groups.size(); g++) {
         for (int f = 0; f < groups.get(g).size(); f++) {
            FilterEntry e = groups.get(g).get(f);
            String prefix = "searchCriteria[filter_groups][" + g + "][filters][" + f + "]";
            out.add(new QueryAttribute(prefix + "[field]", SearchCriteriaBuilder.getUrlParamName(e.column)));
            out.add(new QueryAttribute(prefix + "[value]", e.value));
            out.add(new QueryAttribute(prefix + "[condition_type]", conditionType(e.operator)));
         }
      }
   }

   /** The store's condition type for a SQL operator. */
   private static String conditionType(String op) {
      // The operator is upper-cased first, so like and LIKE both give "like"; any other operator
      // throws with it as message, after that filter's field and value were already added.
      switch (op.toUpperCase()) {
         case "=": return "eq";
         case "!=":
         case "<>": return "neq";
         case ">": return "gt";
         case ">=": return "gteq";
         case "<": return "lt";
         case "<=": return "lteq";
         case "LIKE": return "like";
         case "NOT LIKE": return "nlike";
         default: throw new IllegalArgumentException(op);
      }
   }
}
