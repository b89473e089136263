/*
 * Passes log messages on to the source object when that source is a LogListener. Messages are
 * dropped silently when it is not.
 */
package RalleTro;

class ForwardingListener extends ListenerAdapter {
   private LogListener listener;

   public ForwardingListener(Object source, Object owner) {
      super(source, owner);
      if (source instanceof LogListener) {
         this.listener = (LogListener)source;
      }

   }

   @Override
   public void onMessage(int level, String msg) {
      if (this.listener != null) {
         this.listener.log(level, msg);
      }

   }
}
