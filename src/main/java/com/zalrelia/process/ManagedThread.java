/*
 * Base for long-running worker threads. run() drives a loop that calls preprocess, process and
 * postprocess once per pass, with a 1 ms pause between passes, and any of them returning false
 * ends the loop. The status field moves through these states: UNKNOWN, then INITIALIZED in
 * startAndWait, RUNNING when run() begins, TERMINATING on requestShutdown, interrupt or loop exit,
 * and TERMINATED as run() ends. startAndWait and requestShutdown can block their caller by polling
 * that field through waitForStatus until the wanted state appears. lastActiveTime and blocked are
 * kept here for other classes to read through isIdleFor, isBlocked and putThreadInfo.
 */
package com.zalrelia.process;

import com.zalrelia.SimpleTime;
import com.zalrelia.Timer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.util.Properties;

public class ManagedThread extends Thread
{
	private static final int STATE_UNKNOWN = -1;

	private static final int		 STATE_INITIALIZED               = 0;
	private static final int		 STATE_RUNNING                   = 1;
	private static final int		 STATE_TERMINATING               = 2;
	private static final int		 STATE_TERMINATED                = 3;

	private int     status          = STATE_UNKNOWN;
	/**
	 * Refreshed at the top of every loop pass and by touch(), so isIdleFor measures how long a
	 * single pass has been running.
	 */
	private long    lastActiveTime  = System.currentTimeMillis();
	/**
	 * Only set from outside through setBlocked; this class just stores and reports it.
	 */
	private boolean blocked;

	public ManagedThread()
	{
		super("SimpleThread");
	}

	public ManagedThread(String name)
	{
		super(name);
	}

	public final boolean isRunning()
	{
		return (getStatus() == STATE_RUNNING);
	}

	public final int getStatus()
	{
		return status;
	}

	final synchronized void setStatus(int status)
	{
		this.status = status;
	}

	final boolean isBlocked()
	{
		return blocked;
	}

	final void setBlocked(boolean blocked)
	{
		this.blocked = blocked;
	}

	final void touch()
	{
		lastActiveTime = System.currentTimeMillis();
	}

	/**
	 * A negative millis never counts as idle. Example: with lastActiveTime 1000 and millis 500,
	 * the call returns false at time 1500 because the sum is not less, and returns true from 1501
	 * on.
	 */
	final boolean isIdleFor(long millis)
	{
		if ((millis >= 0) && ((lastActiveTime + millis) < System.currentTimeMillis())) return true;
		return false;
	}

	//
	// lifecycle ...
	// 
	public boolean startup()
	{
		return startAndWait(true);
	}

	final boolean startAndWait(boolean wait)
	{
		// Only a never-started thread passes, because status leaves UNKNOWN just below, before
		// start(). A second call, or a call after shutdown, returns false.
		if ((status != STATE_UNKNOWN) || (isInterrupted()))
		{
			if (DebugFlags.isEnabled(-9212113037786349568L))
			{
				SimpleLog.newBuffer("SimpleThread",
						getName(),
						"startup").message("invalid status of thread !").write();
			}

			return false;
		}

		status = STATE_INITIALIZED;

		if (DebugFlags.isEnabled(1164180503675273216L))
		{
			SimpleLog.newBuffer("SimpleThread",
					getName(),
					"startup").message("accelerated !").write();
		}
		start();

		if (DebugFlags.isEnabled(1164180503675273216L))
		{
			SimpleLog.newBuffer("SimpleThread",
					getName(),
					"startup").message("startup !").write();
		}
		// With wait, the caller polls until run() has set RUNNING. If the status is not RUNNING at
		// any poll within the minute, for example because the loop already ended, startup reports
		// failure even though the thread was started.
		if (wait)
		{
			if (!waitForStatus(this,
					STATE_RUNNING,
					60000L))
			{
				if (DebugFlags.isEnabled(2317102008282120192L))
				{
					SimpleLog.newBuffer("SimpleThread",
							getName(),
							"startup").message("wait for a long time !").write();
				}

				return false;
			}
		}
		else
		{
			if (DebugFlags.isEnabled(1164180503675273216L))
			{
				SimpleLog.newBuffer("SimpleThread",
						getName(),
						"startup").message("skipping waiting !").write();
			}
		}

		return true;
	}

	public void shutdown()
	{
		requestShutdown(true);
	}

	public final void requestShutdown(boolean wait)
	{
		// The check and the change happen together under the lock, so only a RUNNING thread moves
		// to TERMINATING, and a repeated request returns at once without waiting.
		synchronized (this)
		{
			if ((status != STATE_RUNNING) || (isInterrupted()))
			{
				return;
			}

			status = STATE_TERMINATING;
		}

		// The run loop notices TERMINATING on its next check, and run() then sets TERMINATED,
		// which is the state this wait looks for.
		if (wait)
		{
			if (!waitForStatus(this,
					STATE_TERMINATED,
					60000L))
			{
				if (DebugFlags.isEnabled(2317102008282120192L))
				{
					SimpleLog.newBuffer("SimpleThread",
							getName(),
							"shutdown").message("fail to waiting !").write();
				}
			}
		}
	}

	/**
	 * Overrides Thread.interrupt without calling it, so the thread's interrupt flag is not set.
	 * The loop only ends when it next reads the TERMINATING status, and a sleep already in
	 * progress is not cut short.
	 */
	public void interrupt()
	{
		status = STATE_TERMINATING;

		if (DebugFlags.isEnabled(2317102008282120192L))
		{
			SimpleLog.newBuffer("SimpleThread",
					getName(),
					"interrupt").message("interrupted !").write();
		}
	}

	//
	// threading ...
	// 
	protected boolean preprocess()
	{
		return true;
	}

	protected boolean process()
	{
		return true;
	}

	protected boolean postprocess()
	{
		return true;
	}

	public void run()
	{
		try
		{
			// running.
			status = STATE_RUNNING;

			if (DebugFlags.isEnabled(1164180503675273216L))
			{
				SimpleLog.newBuffer("SimpleThread",
						getName(),
						"run").message("running !").write();
			}
			// Status is read again on each pass, so requestShutdown or interrupt from another
			// thread ends the loop after the current pass.
			while ((status == STATE_RUNNING) && (!isInterrupted()))
			{
				lastActiveTime = System.currentTimeMillis();
				// process
				if (!preprocess())
				{
					if (DebugFlags.isEnabled(1164180503675273216L))
					{
						SimpleLog.newBuffer("SimpleThread",
								getName(),
								"run").message("preprocess breaked !").write();
					}

					break;
				}
				if (!process())
				{
					if (DebugFlags.isEnabled(1164180503675273216L))
					{
						SimpleLog.newBuffer("SimpleThread",
								getName(),
								"run").message("process breaked !").write();
					}

					break;
				}
				if (!postprocess())
				{
					if (DebugFlags.isEnabled(1164180503675273216L))
					{
						SimpleLog.newBuffer("SimpleThread",
								getName(),
								"run").message("postprocess breaked !").write();
					}

					break;
				}

				// The 1 ms sleep keeps a process() that returns at once from turning the loop into
				// a busy spin.
				sleep(1);
			}

			status = STATE_TERMINATING;
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9212113037786349568L))
			{
				SimpleLog.newBuffer("SimpleThread",
						getName(),
						"run").exception(e, true).write();
			}
		}

		// end of thread !
		synchronized (this)
		{
			// Reached whether the loop ended by a break, by a status change or by an exception, so
			// waiters in waitForStatus always see the end.
			status = STATE_TERMINATED;
		}
		if (DebugFlags.isEnabled(2317102008282120192L))
		{
			SimpleLog.newBuffer("SimpleThread",
					getName(),
					"run").message("stopped !").write();
		}
	}

	//inspector ...
	public void collectInfo(Properties collection)
	{
		putThreadInfo(this, collection);
	}

	// 
	// helper ...
	// 
	// waits at most one minute, whatever maxMilliseconds says
	private static boolean waitForStatus(ManagedThread thread, int status, long maxMilliseconds)
	{
		try
		{
			Timer timer = new Timer(60000L);

			// Polls every millisecond and reads the other thread's status directly, without taking
			// its lock.
			while (thread.status != status)
			{
				if (timer.isExpired())
				{
					if (DebugFlags.isEnabled(-9212113037786349568L))
					{
						SimpleLog.newBuffer("SimpleThread",
								"waitStatus").begin().append("fail to wait status(").append(status).append(") !").write();
					}

					break;
				}

				sleep(1);
			}
			// Reads the status again instead of relying on the break, so a change that arrives
			// just as the timer expires still counts as success.
			return ((thread.status == status) ? true : false);
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9212113037786349568L))
			{
				SimpleLog.newBuffer("SimpleThread",
						"waitStatus").exception(e, false).write();
			}

			return false;
		}
	}

	public static void putThreadInfo(ManagedThread thread, Properties collection)
	{
		String value = null;

		// The name entry is skipped when the name is null or empty; the other three keys are
		// written on every call.
		if ((value = thread.getName()) != null && (value.length() > 0)) collection.put("name", value);

		collection.put("last active", SimpleTime.formatCompact(thread.lastActiveTime));

		collection.put("blocked?", ((thread.blocked) ? "YES" : "no"));
		collection.put("status", (thread.isRunning()) ? "running" : "not running");
	}
}
