package RalleTro;

import java.sql.Types;

/**
 * The JSON type names of java.sql.Types codes.
 */
public final class TypeMapper {
   private TypeMapper() {
   }

   /** "bool", "integer", "long", "decimal" or "double" for booleans and numbers, else "string". */
   public static String mapDataType(int sqlType) {
      switch (sqlType) {
         case Types.BIT:
         case Types.BOOLEAN: return "bool";
         case Types.TINYINT:
         case Types.SMALLINT:
         case Types.INTEGER: return "integer";
         // BIGINT maps to long because its 19 digits overflow a 32-bit integer.
         case Types.BIGINT: return "long";
         case Types.NUMERIC:
         case Types.DECIMAL: return "decimal";
         case Types.REAL:
         case Types.FLOAT:
         case Types.DOUBLE: return "double";
         // Dates, times, text and binary all fall back to string.
         default: return "string";
      }
   }
}
