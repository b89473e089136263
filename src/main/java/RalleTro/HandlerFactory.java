package RalleTro;

class HandlerFactory {
   // 91, 92 and 93 are java.sql.Types DATE, TIME and TIMESTAMP.
   static TypeHandler createHandler(int accountType) {
      switch(accountType) {
      case 91:
      case 92:
      case 93:
         return new DateTimeHandler();
      // Every other type code uses the default handler.
      default:
         return new DefaultTypeHandler();
      }
   }
}
