package RalleTro;

/**
 * A request session that stays open until closed.
 */
class RequestSession<B, O, P> {
   private boolean closed;

   boolean isClosed() {
      return closed;
   }

   void close() {
      closed = true;
   }
}
