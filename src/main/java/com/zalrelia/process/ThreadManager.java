/*
 * Keeps the list of ProcessThreads for the task manager and watches it from its own loop. Each
 * pass checks one thread in round-robin order: a thread that is no longer running is dropped from
 * the list, and a running one is flagged blocked when its last activity is older than the timeout.
 * List access goes through methods synchronized on this object, so other threads can add, remove
 * and read entries while the loop runs. shutdown stops the loop first, then asks every listed
 * thread to stop and waits up to a minute for them to die.
 */
package com.zalrelia.process;

import com.zalrelia.Timer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.util.Vector;

public final class ThreadManager extends ManagedThread
{
	private Vector threads;
	private int    cursor;
	/**
	 * Idle time in milliseconds after which a thread is marked blocked; fixed at one minute.
	 */
	private long   timeout;

	public ThreadManager()
	{
		super("threadManager");
		//... global ...
		threads = new Vector();
		//... default timeout ...
		timeout = 60000L;
	}

	public final void finalize()
	{
		if (threads != null)
		{
			threads.removeAllElements();
			threads = null;
		}
	}

	public final synchronized int threadCount()
	{
		return threads.size();
	}

	public final synchronized ProcessThread getThread(int index)
	{
		if ((index >= 0) && (index < threads.size())) return (ProcessThread)threads.get(index);
		return null;
	}

	public final synchronized void addThread(ProcessThread thread)
	{
		// Duplicates are ignored, so a thread appears in the list at most once.
		if (threads.indexOf(thread) < 0) threads.addElement(thread);
	}

	public final synchronized void removeThread(ProcessThread thread)
	{
		if (threads.indexOf(thread) >= 0) threads.removeElement(thread);
	}

	/**
	 * The cursor advances before the read and wraps to 0 once it passes the end, including when
	 * the list has shrunk below it. Example with 3 threads and cursor 2: it becomes 3, wraps to 0,
	 * and thread 0 is returned. An empty list gives null.
	 */
	private synchronized ProcessThread nextThread()
	{
		++cursor;
		if ((cursor < 0) || (cursor >= threads.size())) cursor = 0;

		if (cursor < threads.size()) return (ProcessThread)threads.elementAt(cursor);

		return null;
	}

	//
	// manager threads ...
	// 
	public final boolean process()
	{
		try
		{
			ProcessThread thread = null;
			if ((thread = nextThread()) == null) return true;
			// Removing stopped threads here lets TaskManager's preprocess replace them. A running
			// thread is judged again on each visit, so its blocked flag clears once its loop
			// refreshes lastActiveTime.
			if (!thread.isRunning())
			{
				// remove from list ...
				removeThread(thread);

				if (DebugFlags.isEnabled(2317102008282120192L))
				{
					SimpleLog.newBuffer("ThreadManager",
							getName(),
							"process").begin().append("stopped thread(").append(thread.getName()).append(") was removed !").write();
				}

				return true;
			}

			//... thread busy ?
			thread.setBlocked(thread.isIdleFor(timeout));

			return true;
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9212113037786349568L))
			{
				SimpleLog.newBuffer("ThreadManager",
						getName(),
						"process").exception(e, true).write();
			}
			return false;
		}
	}

	//
	// process loop ...
	// 
	public final boolean startup()
	{
		//... startup all threads ...
		for (int i = 0; i < threadCount(); i++)
		{
			ProcessThread thread = getThread(i);
			// Threads start without waiting. startAndWait rejects any thread already started, so
			// this only succeeds for fresh threads, and TaskManager calls it while the list is
			// still empty.
			if (!thread.startAndWait(false))
			{
				if (DebugFlags.isEnabled(-9212113037786349568L))
				{
					SimpleLog.newBuffer("ThreadManager",
							getName(),
							"startup").begin().append("fail to startup thread(").append(thread.getName()).append(") !").write();
				}

				return false;
			}
		}

		// done ...
		return super.startup();
	}

	public final void shutdown()
	{
		// This loop stops first so that process() does not drop threads from the list as they
		// stop, which keeps them visible to the wait below.
		super.shutdown();

		//... shutdown all threads ...
		for (int i = 0; i < threadCount(); i++)
		{
			ProcessThread thread = null;
			if ( ( thread = getThread( i ) ) != null )
			{ thread.requestShutdown( false ); }
		}

		// wait for threads ...
		try
		{
			// Every stop request goes out without waiting, then the list is polled each
			// millisecond until no thread is alive or a minute has passed.
			Timer timer = new Timer( 60000L );
			while ( !timer.isExpired() )
			{
				boolean all = true;
				for ( int i = 0; i < threadCount(); i++ )
				{
					ProcessThread thread;
					if ( ( thread = getThread( i ) ).isAlive() )
					{ all = false;	}
				}
				if( all )
				{ break; }

				// default ...
				sleep( 1 );
			}
			if( timer.isExpired() )
			{
				if ( DebugFlags.isEnabled( 2317102008282120192L ) )
				{ SimpleLog.newBuffer( "ThreadManager", getName(), "shutdown" ).message( "fail to wait all threads !" ).write(); }
			}
			if ( DebugFlags.isEnabled( 1164180503675273216L ) )
			{ SimpleLog.newBuffer( "ThreadManager", getName(), "shutdown" ).message( "all threads have been shutdown !" ).write(); }
		}
		catch( Exception e )
		{
			if ( DebugFlags.isEnabled( -9212113037786349568L ) )
			{ SimpleLog.newBuffer( "ThreadManager", getName(), "shutdown" ).exception( e, false ).write(); }
		}
	}
}
