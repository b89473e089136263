/*
 * Base for request handlers tied to a RequestSession parent. isActive reports true only while a
 * parent is set and that parent is not closed, and onEvent is an empty hook for subclasses to
 * override.
 */
package RalleTro;

abstract class AbstractRequestHandler<B extends RequestBase, O, P extends PayloadBase> extends BaseHandler {
   private RequestSession<B, O, P> parent;

   public AbstractRequestHandler(HandlerHost host) {
      super(host);
   }

   public void setParent(RequestSession<B, O, P> parent) {
      this.parent = parent;
   }

   @Override
   protected boolean isActive() {
      // A handler with no parent, or whose parent session has closed, counts as inactive.
      return this.parent != null && !this.parent.isClosed();
   }

   public void onEvent(int type, String timestamp, String sessionId, long streamId, String serverId, String resource, String target) {
   }
}
