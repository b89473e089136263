package RalleTro;

import java.sql.Types;

/**
 * Facts about java.sql.Types codes.
 */
public final class SqlTypes {
   private SqlTypes() {
   }

   /**
    * Size, precision and scale of a type, {size, precision, scale}: given values are kept, null ones take the
    * type's standard default. The defaults are the same for every provider; unsigned widens BIGINT to 20 digits.
    */
   public static int[] getTypeDefaults(String provider, int sqlType, Integer size, Integer precision, Integer scale, boolean unsigned) {
      int p;
      int s = 0;
      switch (sqlType) {
         case Types.BIT:
         case Types.BOOLEAN: p = 1; break;
         case Types.TINYINT: p = 3; break;
         case Types.SMALLINT: p = 5; break;
         case Types.INTEGER: p = 10; break;
         // Unsigned BIGINT reaches 18446744073709551615 (20 digits); signed reaches
         // 9223372036854775807 (19).
         case Types.BIGINT: p = unsigned ? 20 : 19; break;
         case Types.REAL: p = 7; break;
         case Types.FLOAT:
         case Types.DOUBLE: p = 15; break;
         case Types.NUMERIC:
         // An unspecified DECIMAL gets 38 digits, 10 of them after the point.
         case Types.DECIMAL: p = 38; s = 10; break;
         case Types.DATE: p = 10; break;
         case Types.TIME: p = 12; s = 3; break;
         // 23 fits yyyy-MM-dd HH:mm:ss.SSS, and scale 3 is the milliseconds; TIME's 12 fits
         // HH:mm:ss.SSS.
         case Types.TIMESTAMP: p = 23; s = 3; break;
         // Any other type, text and binary included, defaults to 2000.
         default: p = 2000; break;
      }
      int pr = precision == null ? p : precision;
      // Size follows precision when not given: INTEGER with all nulls gives {10, 10, 0}.
      return new int[] { size == null ? pr : size, pr, scale == null ? s : scale };
   }

   /** The name of a java.sql.Types code, such as "VARCHAR" for 12. */
   public static String getTypeName(int sqlType) {
      // Throws IllegalArgumentException for a code JDBCType does not know.
      return java.sql.JDBCType.valueOf(sqlType).getName();
   }
}
