package RalleTro;

/**
 * Builds the connector's coded errors.
 */
public final class ErrorFactory {
   private ErrorFactory() {
   }

   /** An error with a numeric code; the pattern's {0}, {1}... are filled from the arguments. */
   public static ConnectorException create(int code, ErrorSource source, String pattern, Object... args) {
      ConnectorException e = ExceptionFactory.create(source.name(), pattern, args);
      // The code is set afterwards, since ExceptionFactory.create takes none.
      e.setCode(code);
      return e;
   }

   /** An error with the message, caused by the exception. */
   public static ConnectorException wrap(String message, Exception cause) {
      // Always tagged HTTP, whatever the cause is.
      ConnectorException e = new ConnectorException(ErrorSource.HTTP.name(), message);
      e.initCause(cause);
      return e;
   }
}
