package RalleTro;

import java.sql.SQLException;

/**
 * A driver provider's own error: an empty connection string or a driver that cannot be loaded.
 */
public class DriverException extends SQLException {
   /**
    * Only the message is set, with no SQL state or vendor code.
    */
   public DriverException(String message) {
      super(message);
   }
}
