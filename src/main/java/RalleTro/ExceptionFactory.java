package RalleTro;

import java.text.MessageFormat;

/**
 * Builds the connector's checked errors, for a part of the connector or for a named function.
 */
public final class ExceptionFactory {
   private ExceptionFactory() {
   }

   public static ConnectorException create(ErrorSource source, String message) {
      return new ConnectorException(source.name(), message);
   }

   /** The message's {0}, {1}... placeholders are filled from args when there are any. */
   public static ConnectorException create(String source, String message, Object... args) {
      // Without args the message is kept as is, so its quotes and braces are not read as
      // MessageFormat syntax; e.g. "Bad {0}" with "x" gives "Bad x".
      return new ConnectorException(source, args.length == 0 ? message : MessageFormat.format(message, args));
   }

   /** An error of the part with the exception's message, caused by it. */
   public static ConnectorException wrap(Exception e, ErrorSource source) {
      ConnectorException wrapped = new ConnectorException(source.name(), ConfigUtils.getErrorMessage(e));
      // The cause is kept, so the original stack trace is not lost.
      wrapped.initCause(e);
      return wrapped;
   }
}
