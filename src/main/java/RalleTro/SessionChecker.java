package RalleTro;

/**
 * Reports true only while a session is set and its isFinished() flag is false; with no session it
 * reports false.
 */
class SessionChecker extends ConditionBase implements SessionJobCondition
{
	private SessionJob session;

	public SessionChecker(ConditionOwner parent)
	{
		super(parent);
	}
	
	public void setSession(SessionJob sess)
	{
		session = sess;
	}

	@Override
	protected boolean isPending()
	{
		return (session != null && session.isFinished() == false);
	}

}
