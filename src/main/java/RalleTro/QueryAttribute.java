package RalleTro;

/**
 * A named value for a request URL: a filter taken from the WHERE clause (with the SQL operator; its
 * column text is not kept) or a query-string parameter.
 */
public class QueryAttribute {
   public String name;
   public String value;
   public String operator;

   public QueryAttribute(String name, String value) {
      this.name = name;
      this.value = value;
   }

   /**
    * text is accepted but dropped; the two-argument form leaves operator null.
    */
   public QueryAttribute(String name, String value, String text, String operator) {
      this(name, value);
      this.operator = operator;
   }
}
