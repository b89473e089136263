package RalleTro;

/**
 * Reports true only while a session is set and its aj() flag is false; with no session it reports
 * false.
 */
class SessionChecker extends ConditionBase implements wqa
{
	private lbb session;

	public SessionChecker(ConditionOwner ct)
	{
		super(ct);
	}
	
	public void setSession(lbb sess)
	{
		session = sess;
	}

	@Override
	protected boolean isPending()
	{
		return (session != null && session.aj() == false);
	}

}
