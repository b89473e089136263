package RalleTro;

/**
 * A named value for a request URL: a filter taken from the WHERE clause (with the column text and
 * the SQL operator) or a query-string parameter.
 */
public class QueryAttribute {
   public String name;
   public String value;
   public String text;
   public String operator;

   public QueryAttribute(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public QueryAttribute(String name, String value, String text, String operator) {
      this(name, value);
      this.text = text;
      this.operator = operator;
   }
}
