package RalleTro;

/**
 * A request session that stays open until closed.
 */
class RequestSession<B, O, P> {
   private boolean closed;

   boolean isClosed() {
      return closed;
   }

   /**
    * Closing only sets the flag. Nothing here reopens a session.
    */
   void close() {
      closed = true;
   }

   private HttpRequest request;

   /**
    * A session without a request. getRequest then returns null.
    */
   RequestSession() {
   }

   /** A session that sends this request. */
   RequestSession(HttpRequest request) {
      this.request = request;
   }

   HttpRequest getRequest() {
      return request;
   }
}
