package RalleTro;

/**
 * Reports true only while a session is set and its aj() flag is false; with no session it reports
 * false.
 */
class SessionChecker extends hja implements wqa
{
	private lbb session;

	public SessionChecker(jr ct)
	{
		super(ct);
	}
	
	public void setSession(lbb sess)
	{
		session = sess;
	}

	@Override
	protected boolean a()
	{
		return (session != null && session.aj() == false);
	}

}
