package RalleTro;

/**
 * The type of a result column: java.sql.Types code, size, precision and scale.
 */
public class ColumnTypeInfo {
   private final int dataType;
   private final int size;
   private final int precision;
   private final int scale;

   public ColumnTypeInfo(int dataType, int size, int precision, int scale) {
      this.dataType = dataType;
      this.size = size;
      this.precision = precision;
      this.scale = scale;
   }
}
