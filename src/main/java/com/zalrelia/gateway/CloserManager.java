/*
 * Keeps a set number of session-closer threads alive for a gateway and spreads finished sessions
 * across them. setCloserCount must come before startup, which creates that many closers and fails
 * at the first one that will not start. Each process call removes at most one dead closer and adds
 * at most one replacement, until the count is back at the target. attachSession hands each session
 * to the closer that currently holds the fewest.
 */
package com.zalrelia.gateway;

import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.index.TransactorManager;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionCloser;

import java.io.PrintWriter;

public final
class CloserManager extends TransactorManager
{
	/**
	 * Target number of closers; if it is never set it stays 0, and startup then creates no
	 * closers.
	 */
	private int closerCount;						// 工作线程个数


	public
	CloserManager(BaseGateway owner)
	{
		super(owner);
	}


	public final void
	setCloserCount(int count)
	{
		this.closerCount = count;
	}


	/**
	 * Gives a value in [0, Integer.MAX_VALUE), used as the closer id and, in hex, inside names
	 * such as "owner.closer[...]".
	 */
	private static int
	randomId()
	{
		return (int)(Math.random() * Integer.MAX_VALUE);
	}


	/**
	 * Scans closers 0 to closerCount - 1 for the lowest session count. Ties go to the earliest
	 * index because the comparison is strict: counts 3, 1, 1 pick index 1. The session is marked
	 * connected before it is handed over.
	 */
	public final void
	attachSession(Session session)
	{
		int closerIndex, sessionCount, minCount = Integer.MAX_VALUE;
		SessionCloser closer, closerToPick = null;

		// 选择会话最少的关闭者
		for (closerIndex = 0; closerIndex < closerCount; closerIndex ++)
		{
			closer = (SessionCloser)getAt(closerIndex);

			if ((closer != null) && (minCount > (sessionCount = closer.getSessionCount())))
			{
				closerToPick = closer;
				minCount = sessionCount;
			}
		}

		session.setConnected(true);
		closerToPick.addSession(session);
	}


	/**
	 * Looks only at the closer returned by next(). A dead closer is removed first and then asked
	 * to shut down. If a replacement fails to start, it is not added and false is returned; the
	 * count stays below target, so a later call tries again.
	 */
	protected final boolean
	process()
	{
		SessionCloser closer;

		if (((closer = (SessionCloser)next()) != null) && (!closer.isAlive()))
		{
			remove(closer);

			if (DebugFlags.isEnabled(1157143629257506816L))
			{
				SimpleLog.newBuffer("CloserManager", getName(), "process").beginMessage().append("closer(").append(closer.getName()).append(") has been removed !").commit();
			}

			closer.requestShutdown(false);

			if (DebugFlags.isEnabled(1157143629257506816L))
			{
				SimpleLog.newBuffer("CloserManager", getName(), "process").beginMessage().append("closer(").append(closer.getName()).append(") has been shutdown !").commit();
			}
		}

		if (count() < closerCount)
		{
			closer = new SessionCloser();
			closer.setCloserId(randomId());
			closer.setName(new StringBuffer().append(getOwnerName()).append(".closer[").append(HexFormat.toHex(closer.getCloserId())).append("]").toString());

			if (DebugFlags.isEnabled(1157143629257506816L))
			{
				SimpleLog.newBuffer("CloserManager", getName(), "process").beginMessage().append("closer(").append(closer.getName()).append(") has been created !").commit();
			}

			if (!closer.startup())
			{
				if (DebugFlags.isEnabled(-9219149912204115968L))
				{
					SimpleLog.newBuffer("CloserManager", getName(), "process").message("fail to startup closer !").commit();
				}

				return false;
			}

			add(closer);
		}

		return super.process();
	}


	public final boolean
	startup()
	{
		SessionCloser closer;

		for (int closerIndex = 0; closerIndex < closerCount; closerIndex ++)
		{
			closer = new SessionCloser();
			closer.setCloserId(randomId());
			closer.setName(new StringBuffer().append(getOwnerName()).append(".closer[").append(HexFormat.toHex(closer.getCloserId())).append("]").toString());

			if (!closer.startup())
			{
				if (DebugFlags.isEnabled(-9219149912204115968L))
				{
					SimpleLog.newBuffer("CloserManager", getName(), "startup").message("fail to startup closer !").commit();
				}

				return false;
			}

			add(closer);
		}

		return super.startup();
	}


	/**
	 * Stops the manager itself first, then shuts down each closer at indexes 0 to closerCount - 1.
	 */
	public final void
	shutdown()
	{
		SessionCloser closer;

		super.shutdown();
		for (int closerIndex = 0; closerIndex < closerCount; closerIndex ++)
		{
			closer = (SessionCloser)getAt(closerIndex);

			if (closer != null)
				closer.shutdown();
		}
	}


	public final void
	printClosers(PrintWriter printWriter)
	{
		SessionCloser closer;

		// Walks from the last index down to 0, so closers print in reverse order.
		for (int closerIndex = closerCount; closerIndex > 0; closerIndex --)
		{
			closer = (SessionCloser)getAt(closerIndex - 1);

			if (closer != null)
			{
				closer.printDetails(printWriter);
				printWriter.println();
				printWriter.println("-------------------------------------------------------------------------------");
			}
		}
	}
}
