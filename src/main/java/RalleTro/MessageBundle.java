package RalleTro;

import java.text.MessageFormat;

/**
 * Builds errors from message texts, translated through a resolver and filled with their arguments.
 */
public final class MessageBundle {
   public static final String BUNDLE_NAME = "RalleTro.messages";

   private MessageBundle() {
   }

   public static ConnectorException buildException(MessageResolver resolver, String id, String key, Object... args) {
      // MessageFormat treats single quotes in the resolved text as escapes, so "'{0}'" prints
      // literally and is not filled.
      return new ConnectorException(id, MessageFormat.format(resolver.resolve(id, key), args));
   }
}
