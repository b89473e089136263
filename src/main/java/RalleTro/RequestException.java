package RalleTro;

/**
 * A failed HTTP request, which the caller may be told not to retry.
 */
public class RequestException extends ConnectorException {
   /**
    * Retryable until setRetryable(false) is called.
    */
   private boolean retryable = true;

   public RequestException(String source, String message) {
      super(source, message);
   }

   public void setRetryable(boolean retryable) {
      this.retryable = retryable;
   }
}
