/*
 * Owns the process subsystem as a singleton created by initialize: a TimeUpdater, a ThreadManager
 * holding a pool of ProcessThreads, a ProcessManager, and its own managed loop. startup brings up
 * the three helpers in that order, then creates poolSize ProcessThreads, then starts its own loop;
 * a failure at any step shuts down what had already started, newest first. Each pass of the loop
 * adds at most one thread when the pool is below poolSize, checks that all three helpers still
 * run, recomputes concurrency from the process count, and removes at most one thread when the pool
 * is above poolSize. Static methods forward to the current instance and return fixed fallback
 * values when none exists.
 */
package com.zalrelia.process;

import com.zalrelia.HexFormat;
import com.zalrelia.Lifecycle;
import com.zalrelia.SimpleTime;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.address.EthernetAddress;

import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;

public final class TaskManager extends ManagedThread implements Lifecycle
{
	/**
	 * Upper bound for concurrency, applied in process().
	 */
	private static final int MAX_CONCURRENCY = 64;

	/**
	 * Assigned by initialize before startup and cleared by uninitialize or by a failed startup;
	 * every static method goes through it.
	 */
	private static TaskManager instance;
	private                int         poolSize;          // target number of process threads.
	private                int         concurrency = 1;   // process count + 1, capped at MAX_CONCURRENCY.
	/**
	 * Set only by uninitialize; preprocess then returns false, which ends this loop.
	 */
	private                boolean     terminating;
	private                File        directory;
	private                TimeUpdater timeUpdater;
	private                ThreadManager  threadManager;
	private                ProcessManager processManager;
	/**
	 * Incremented once for every thread created, whether at startup or later in preprocess.
	 */
	private                int         threadCounter;

	public TaskManager()
	{
		super("taskManager");

		timeUpdater = new TimeUpdater();
		threadManager = new ThreadManager();
		processManager = new ProcessManager();
	}

	public final void finalize()
	{
		directory = null;
		timeUpdater = null;
		threadManager = null;
		processManager = null;
	}

	//
	// manager ...
	// 
	private int nextThreadId()
	{
		// The mask keeps ids non-negative. After Integer.MAX_VALUE the increment wraps to
		// Integer.MIN_VALUE, and MIN_VALUE & 0x7FFFFFFF gives 0.
		return ((++threadCounter) & 0x7FFFFFFF);
	}

	protected final boolean preprocess()
	{
		// terminate ?
		if (terminating)
		{
			if (DebugFlags.isEnabled(1170091478186196992L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"preprocess").message("terminate signal was received !").write();
			}

			return false;
		}

		//
		// manage task threads ...
		//
		// add ?
		if (threadManager.threadCount() < poolSize)
		{
			if (DebugFlags.isEnabled(1170091478186196992L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"preprocess").begin().append("size(").append(threadManager.threadCount()).append(") is less than power(").append(poolSize).append(") !").write();
			}

			// create new thread ...
			ProcessThread thread = new ProcessThread();
			thread.setName(new StringBuffer().append("TaskManager[").append(HexFormat.toHex(nextThreadId())).append("]").toString());

			// startup() blocks until the new thread reports RUNNING. On failure the thread is not
			// listed, and this loop ends because a false preprocess breaks run().
			if (!thread.startup())
			{
				if (DebugFlags.isEnabled(-9206202063275425792L))
				{
					SimpleLog.newBuffer("TaskManager",
							getName(),
							"preprocess").begin().append("fail to startup thread(").append(thread.getName()).append(") !").write();
				}

				return false; //skip subsequent tasks !
			}

			// add into list ...
			threadManager.addThread(thread);
			if (DebugFlags.isEnabled(1170091478186196992L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"preprocess").begin().append("thread(").append(thread.getName()).append(" was added !").write();
			}
		}

		return super.preprocess();
	}

	//
	// process task loop ...
	// 
	public final boolean process()
	{
		// make sure all managed threads are running ...
		if (!timeUpdater.isRunning())
		{
			if (DebugFlags.isEnabled(-9206202063275425792L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"process").message("time updater stopped unexpectedly !").write();
			}

			return false;
		}
		if (!threadManager.isRunning())
		{
			if (DebugFlags.isEnabled(-9206202063275425792L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"process").message("thread manager stopped unexpectedly !").write();
			}

			return false;
		}
		if (!processManager.isRunning())
		{
			if (DebugFlags.isEnabled(-9206202063275425792L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"process").message("process manager stopped unexpectedly !").write();
			}

			return false;
		}

		// hint ...
		concurrency = (processManager.getProcessCount() + 1);
		if (concurrency > MAX_CONCURRENCY) concurrency = MAX_CONCURRENCY;

		return super.process();
	}

	protected final boolean postprocess()
	{
		//
		// manage task threads ...
		//
		// remove ?
		if (threadManager.threadCount() > poolSize)
		{
			if (DebugFlags.isEnabled(1170091478186196992L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"postprocess").begin().append("thread size(").append(threadManager.threadCount()).append(") is greater than power(").append(poolSize).append(") !").write();
			}

			ProcessThread thread = threadManager.getThread(0);
			if (thread != null)
			{
				// remove from list ...
				threadManager.removeThread(thread);
				if (DebugFlags.isEnabled(1170091478186196992L))
				{
					SimpleLog.newBuffer("TaskManager",
							getName(),
							"postprocess").begin().append("remove thread(").append(thread.getName()).append(") from list !").write();
				}

				thread.shutdown();
				if (DebugFlags.isEnabled(1170091478186196992L))
				{
					SimpleLog.newBuffer("TaskManager",
							getName(),
							"postprocess").begin().append("thread(").append(thread.getName()).append(") shutdown and thread count(").append(threadManager.threadCount()).append(") !").write();
				}
			}
		}

		return super.postprocess();
	}

	//
	// process loop ...
	// 
	public final boolean startup()
	{
		// poolSize is 0 until initialize sets it, so startup on an instance built any other way
		// stops here.
		if (poolSize <= 0)
		{
			if (DebugFlags.isEnabled(-9206202063275425792L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"startup").begin().append("power(").append(poolSize).append(") is invalid !").write();
			}

			return false;
		}

		//
		// time synchronizer ...
		//
		if (!timeUpdater.startup())
		{
			if (DebugFlags.isEnabled(-9206202063275425792L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"startup").message("fail to startup time updater !").write();
			}

			return false;
		}

		//
		// task thread manager ...
		//
		if (!threadManager.startup())
		{
			if (DebugFlags.isEnabled(-9206202063275425792L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"startup").message("fail to startup thread manager !").write();
			}

			// Each failure path shuts down only the helpers already started, newest first.
			timeUpdater.shutdown();
			return false;
		}

		//
		// process manager ...
		//  
		if (!processManager.startup())
		{
			if (DebugFlags.isEnabled(-9206202063275425792L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"startup").message("fail to startup process manager !").write();
			}

			threadManager.shutdown();
			timeUpdater.shutdown();
			return false;
		}

		//
		// multithread pool ...
		//
		for (int i = 0; i < poolSize; i++)
		{
			// create new thread ...
			ProcessThread thread = new ProcessThread();
			thread.setName(new StringBuffer().append("ProcessThread[").append(HexFormat.toHex(nextThreadId())).append("]").toString());

			if (!thread.startup())
			{
				if (DebugFlags.isEnabled(-9206202063275425792L))
				{
					SimpleLog.newBuffer("TaskManager",
							getName(),
							"startup").begin().append("fail to startup thread(").append(thread.getName()).append(") !").write();
				}

				// Threads already started and listed are stopped by threadManager.shutdown below.
				processManager.shutdown();
				threadManager.shutdown();
				timeUpdater.shutdown();
				return false; //skip subsequent tasks !
			}

			// add into list ...
			threadManager.addThread(thread);
			if (DebugFlags.isEnabled(1170091478186196992L))
			{
				SimpleLog.newBuffer("TaskManager",
						getName(),
						"startup").begin().append("thread(").append(thread.getName()).append(") was added !").write();
			}
		}
		if (DebugFlags.isEnabled(1170091478186196992L))
		{
			SimpleLog.newBuffer("TaskManager",
					getName(),
					"startup").begin().append(poolSize).append(" threads were created and startup !").write();
		}

		// done !
		return super.startup();
	}

	public final void shutdown()
	{
		// Stops this loop first, waiting up to a minute, so no pass adds or removes threads while
		// the helpers shut down. The process manager then goes before the thread pool, and the
		// time updater goes last.
		super.shutdown();

		// process manager first !
		processManager.shutdown();

		// multithread pool !
		threadManager.shutdown();

		// timer!
		timeUpdater.shutdown();
	}

	/**
	 * Writes one column per thread across three rows and one column per process across two rows.
	 * Example with two threads, the first running, blocked and holding a process and the second
	 * only running: the rows are \t[R][R]:Thread, \t[B][ ]:Blocked and \t[p][ ]:Task. A null entry
	 * adds a blank cell only to the first row of its group.
	 */
	public final void writeStatus(PrintWriter writer)
	{
		writer.println(new StringBuffer().append("Status of task manager at ").append(SimpleTime.formatDateTime(System.currentTimeMillis())).toString());
		writer.println("-------------------------------------------------------------------------------");
		// thread information ...
		String statusYes = "\t";
		String statusNo = "\t";
		String statusProcess = "\t";
		for (int i = 0; i < threadManager.threadCount(); i++)
		{
			ProcessThread thread;
			if ((thread = threadManager.getThread(i)) != null)
			{
				statusYes = new StringBuffer().append(statusYes).append(((thread.isRunning()) ? "[R]" : "[ ]")).toString();
				statusNo = new StringBuffer().append(statusNo).append(((thread.isBlocked()) ? "[B]" : "[ ]")).toString();
				statusProcess = new StringBuffer().append(statusProcess).append(((thread.getCurrentProcess() != null) ? "[p]" : "[ ]")).toString();
			}
			else
			{ statusYes = new StringBuffer().append(statusYes).append("[ ]").toString(); }
		}
		writer.println(new StringBuffer().append(statusYes).append(":Thread").toString());
		writer.println(new StringBuffer().append(statusNo).append(":Blocked").toString());
		writer.println(new StringBuffer().append(statusProcess).append(":Task").toString());
		// process information ...
		statusYes = "\t";
		statusNo = "\t";
		for (int i = 0; i < processManager.getProcessCount(); i++)
		{
			SimpleProcess process;
			if ((process = processManager.getProcess(i)) != null)
			{
				statusYes = new StringBuffer().append(statusYes).append(((process.isRunning()) ? "[R]" : "[ ]")).toString();
				statusNo = new StringBuffer().append(statusNo).append(((process.isLocked()) ? "[L]" : "[ ]")).toString();
			}
			else statusYes = new StringBuffer().append(statusYes).append("[ ]").toString();
		}
		writer.println(new StringBuffer().append(statusYes).append(":Process").toString());
		writer.println(new StringBuffer().append(statusNo).append(":Locked").toString());
	}

	//
	// statics ...
	// 
	// caching directory !

	public static File getDirectory()
	{
		// Static accessors fall back when no instance exists: null here, 1 for pool size, process
		// count and concurrency, and 0 for thread count.
		if (instance != null) return instance.directory;
		return null;
	}

	public static void setDirectory(File directory)
	{
		if (instance != null) instance.directory = directory;
	}

	// pool ...
	public static int getPoolSize()
	{
		if (instance != null) return instance.poolSize;
		return 1;
	}

	public static void setPoolSize(int size) // PS: runtime change !
	{
		// Non-positive sizes and calls made before initialize are ignored. A new size takes effect
		// gradually through preprocess and postprocess of the running loop.
		if ((instance != null) && (size > 0)) instance.poolSize = size;
	}

	// processes ...
	public static int getProcessCount()
	{
		if (instance != null) return instance.processManager.getProcessCount();
		return 1;
	}

	public static boolean initialize(int poolSize)
	{
		// adjust parameters ...
		if (poolSize <= 0) poolSize = 1;

		if (DebugFlags.isEnabled(1170091478186196992L))
		{
			SimpleLog.newBuffer("TaskManager",
					"initialize").begin().append("power(").append(poolSize).append(") was initialized !").write();
		}

		// active interfaces ...
		EthernetAddress address;
		// Adapters are enumerated only so that valid ones can be logged; nothing found here
		// changes the setup.
		Enumeration enumeration = EthernetAddress.enumerateAdapters();
		while (enumeration != null && enumeration.hasMoreElements())
		{
			if ((address = (EthernetAddress)enumeration.nextElement()).isValid() &&
					DebugFlags.isEnabled(1170091478186196992L))
			{
				SimpleLog.newBuffer("TaskManager",
						"initialize").begin().append("adapter(").append(address.getMacAddress()).append("/").append(address.getIpAddressList()).append(") was detected !").write();
			}
		}

		// done parameters set !
		instance = new TaskManager();
		// instance is assigned before startup runs, so static methods called during startup
		// already reach this object.
		if (poolSize >= 0) instance.poolSize = poolSize;

		// startup ...
		if (!instance.startup())
		{
			if (DebugFlags.isEnabled(-9206202063275425792L))
			{
				SimpleLog.newBuffer("TaskManager",
						"initialize").message("fail to startup process manager !").write();
			}

			// A failed startup leaves no instance, so later static calls get the fallback values.
			instance = null;
			return false;
		}
		if (DebugFlags.isEnabled(1170091478186196992L))
		{
			SimpleLog.newBuffer("TaskManager",
					"initialize").message("process manager startup !").write();
		}

		return true;
	}

	public static void uninitialize()
	{
		// terminating makes the next preprocess return false. shutdown() then waits for this loop
		// and all helpers before the instance is dropped.
		if (instance != null)
		{
			// signal terminate ...
			instance.terminating = true;

			if (DebugFlags.isEnabled(1170091478186196992L))
			{
				SimpleLog.newBuffer("TaskManager",
						"uninitialize").message("terminate signal was set !").write();
			}

			// waiting shutdown !
			instance.shutdown();
			instance = null;
		}
		if (DebugFlags.isEnabled(1170091478186196992L))
		{
			SimpleLog.newBuffer("TaskManager",
					"uninitialize").message("process manager uninitialized !").write();
		}
	}

	public static boolean addTimer(SimpleTime timer)
	{
		// Returns false when there is no instance or when the timer is already registered.
		if (instance != null) return instance.timeUpdater.addTimer(timer);
		return false;
	}

	public static void removeTimer(SimpleTime timer)
	{
		if (instance != null) instance.timeUpdater.removeTimer(timer);
	}

	protected static SimpleProcess nextProcess()
	{
		if (instance != null) return instance.processManager.nextProcess();
		return null;
	}

	public static boolean addProcess(SimpleProcess process)
	{
		if (instance != null) return instance.processManager.addProcess(process);
		return false;
	}

	public static void removeProcess(SimpleProcess process)
	{
		if (instance != null) instance.processManager.removeProcess(process);
	}

	public static int getConcurrency()
	{
		// Returns the value computed by the last process() pass, so it can trail the current
		// process count by up to one pass.
		if (instance != null) return instance.concurrency;
		return 1;
	}

	//
	// simple information ...
	// 
	public static int getThreadCount()
	{
		if (instance != null) return instance.threadManager.threadCount();
		return 0;
	}

	public static ProcessThread getThread(int index)
	{
		// An index out of range gives null, as checked in ThreadManager.getThread.
		if (instance != null) return instance.threadManager.getThread(index);
		return null;
	}

	public static void printStatus(PrintWriter writer)
	{
		// Writes nothing when no instance exists.
		if (instance != null) instance.writeStatus(writer);
	}
}
