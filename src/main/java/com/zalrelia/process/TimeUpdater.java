/*
 * Pushes the current wall-clock time into registered SimpleTime objects through setTimeMillisRaw,
 * once per pass of its own loop. When there are at most SYNCHRONIZE_COUNT timers, each pass
 * updates all of them; beyond that, each pass updates that many in turn, starting from a saved
 * cursor. addTimer and removeTimer take the same list lock as the update, so registration can
 * happen while the loop runs.
 */
package com.zalrelia.process;

import com.zalrelia.SimpleTime;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.util.Vector;

public final class TimeUpdater extends ManagedThread
{
	private static final int SYNCHRONIZE_COUNT = 64;

	private Vector timers;
	private int    cursor;
	/**
	 * Read once per pass, so every timer updated in that pass gets the same value.
	 */
	private long   currentTime;

	public TimeUpdater()
	{
		super("TimeUpdater");

		timers = new Vector();
	}

	public final void finalize()
	{
		if (timers != null)
		{
			timers.removeAllElements();
			timers = null;
		}
	}

	protected final boolean process()
	{
		try
		{
			synchronizeTimers();

			return super.process();
		}
		catch (Exception e)
		{
			if ( DebugFlags.isEnabled( -9212113037786349568L ) )
			{ SimpleLog.newBuffer( "TimeUpdater", getName(), "process" ).exception( e, false ).write(); }
		}

		return false;
	}

	private void synchronizeTimers()
	{
		try
		{
			// current time ...
			currentTime = System.currentTimeMillis();

			// synchronize all timers ...
			SimpleTime timer;
			synchronized (timers)
			{
				if (timers.size() <= SYNCHRONIZE_COUNT)
				{
					for (int i = 0; i < timers.size(); i++)
					{
						if ((timer = (SimpleTime)timers.elementAt(i)) != null) timer.setTimeMillisRaw(currentTime);
					}
				}
				else
				{
					// from cursor position, at most SYNCHRONIZE_COUNT timers per pass ...
					for (int i = 0; i < SYNCHRONIZE_COUNT; i++)
					{
						// Example with 100 timers and cursor 0: one pass updates indexes 1 to 64,
						// and the next updates 65 to 99 and then 0 to 28. Each timer is therefore
						// refreshed at least every second pass.
						++cursor;
						if (cursor >= timers.size()) cursor = 0;

						if ((timer = (SimpleTime)timers.elementAt(cursor)) != null)
						{ timer.setTimeMillisRaw(currentTime); }
					} // for ...
				}
			}
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9212113037786349568L))
			{
				SimpleLog.newBuffer("TimeUpdater",
						getName(),
						"synchronizeTimers").exception(e, false).write();
			}
		}
	}

	// timers management ...
	protected final boolean addTimer(SimpleTime timer)
	{
		// Returns true only when the timer was newly added. A duplicate, or a list already cleared
		// by finalize, gives false because index stays at 0 or above.
		int index = 0;
		if (timers != null)
		{
			synchronized (timers)
			{
				if ((index = timers.indexOf(timer)) < 0) timers.addElement(timer);
				else return false;
			}
		}

		return ((index < 0) ? (true) : (false));
	}

	protected final boolean removeTimer(SimpleTime timer)
	{
		// index starts at -1, so a cleared list also returns false; the result is true only when
		// an entry was actually removed.
		int index = -1;
		if (timers != null)
		{
			synchronized (timers)
			{
				if ((index = timers.indexOf(timer)) >= 0) timers.removeElement(timer);
				else return false;
			}
		}

		return ((index >= 0) ? (true) : (false));
	}
}
