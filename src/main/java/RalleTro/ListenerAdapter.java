package RalleTro;

/**
 * Forwards log messages to a <tt>LogListener</tt>.
 */
class ListenerAdapter extends BaseLogger {

	private LogListener listener;
	
	/**
	 * Keeps <tt>out</tt> as the listener when it is a <tt>LogListener</tt>.
	 */
	public ListenerAdapter(Object out, Object lock)
	{
		super(out, lock);
		
		// Non-listener outputs leave the adapter silent.
		listener = (out instanceof LogListener) ? (LogListener)out : null;
	}
	
	/**
	 * Logs a message via the respective LogListener implementation. 
	 */
	@Override
	public void log(int level, String msg) {
		if (listener != null)
			listener.log(level,msg);
	}
}
/* EOF */
