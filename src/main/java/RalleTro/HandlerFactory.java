/*
 * Returns a new DateTimeHandler for JDBC DATE, TIME and TIMESTAMP, and a new DefaultTypeHandler
 * for every other type.
 */
package RalleTro;

import java.sql.Types;

class HandlerFactory {
   static TypeHandler createHandler(int sqlType) {
      switch(sqlType) {
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
         return new DateTimeHandler();
      default:
         return new DefaultTypeHandler();
      }
   }
}
