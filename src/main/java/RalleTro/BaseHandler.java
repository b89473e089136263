package RalleTro;

/**
 * Base of the handlers; subclasses say when they are active.
 */
abstract class BaseHandler {
   final HandlerHost host;

   BaseHandler(HandlerHost host) {
      this.host = host;
   }

   protected abstract boolean isActive();
}
