package RalleTro;

/**
 * A column and the value an INSERT or UPDATE gives it.
 */
public class ColumnAssignment implements Expression {
   private final String name;
   private final QueryElement value;

   /**
    * Both are fixed at construction; value is not checked for null.
    */
   public ColumnAssignment(String name, QueryElement value) {
      this.name = name;
      this.value = value;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public QueryElement getValue() {
      return value;
   }
}
