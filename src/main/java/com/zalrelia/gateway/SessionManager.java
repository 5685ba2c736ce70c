/*
 * Holds a gateway's live sessions and moves finished ones to the closers. Each process call looks
 * at the session returned by next(); if that session is inactive or connected, it is removed and,
 * when the owner is a BaseGateway, attached to that gateway's closer manager. shutdown stops and
 * destroys each session still held.
 */
package com.zalrelia.gateway;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.index.TransactorManager;
import com.zalrelia.session.Session;

import java.io.PrintWriter;

public final
class SessionManager extends TransactorManager
{
	public
	SessionManager(BaseGateway owner)
	{
		super(owner);
	}


	protected final boolean
	process()
	{
		Session session;
		SimpleTransactor owner;

		// A session leaves this manager once it is inactive or marked connected; only one session
		// is examined per call.
		if (((session = (Session)next()) != null) && ((!session.isActive()) || (session.isConnected())))
		{
			remove(session);

			if (DebugFlags.isEnabled(1157143629257506816L))
			{
				SimpleLog.newBuffer("SessionManager", getName(), "process").beginMessage().append("session(").append(session.getSessionName()).append(") has been removed !").commit();
			}

			// 需要移动到closer manager中去
			if ((owner = getOwner()) instanceof BaseGateway)
			{
				((BaseGateway)owner).attachToCloser(session);
			}

			if (DebugFlags.isEnabled(1157143629257506816L))
			{
				SimpleLog.newBuffer("SessionManager", getName(), "process").beginMessage().append("session(").append(session.getSessionName()).append(") was moved to closer !").commit();
			}
		}

		return super.process();
	}


	public final void
	shutdown()
	{
		Session session;

		// The manager stops first, then each remaining session is stopped before it is destroyed.
		super.shutdown();

		for (int sessionIndex = 0; sessionIndex < count(); sessionIndex ++)
		{
			session = (Session)getAt(sessionIndex);

			if (session != null)
			{
				session.stop();
				session.destroy(false);
			}
		}
	}


	/**
	 * Prints each non-null session's status, followed by a blank line and a separator.
	 */
	public final void
	printSessions(PrintWriter printWriter)
	{
		Session session;

		for (int sessionIndex = 0; sessionIndex < count(); sessionIndex ++)
		{
			session = (Session)getAt(sessionIndex);

			if (session != null)
			{
				session.dumpStatus(printWriter);
				printWriter.println();
				printWriter.println("-------------------------------------------------------------------------------");
			}
		}
	}
}
