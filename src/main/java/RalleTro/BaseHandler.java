package RalleTro;

/**
 * Base of the handlers; subclasses say when they are active.
 */
abstract class BaseHandler {
   /**
    * The host is not stored here; a subclass keeps what it needs.
    */
   BaseHandler(HandlerHost host) {
   }

   /**
    * True when the handler should act; each subclass decides.
    */
   protected abstract boolean isActive();
}
