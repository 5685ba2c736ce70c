/*
 * Base for caches run as controllable processes: two FluxMeter objects count puts and takes, and
 * their difference is the number of entries held. Subclasses call beforePut and beforeGet for each
 * entry in and out; both calls also reset a timer, so process tries the canProcessIdle hook only
 * after the timer expires with no traffic. start registers both meters with TaskManager before the
 * process starts, and stop unregisters them after saveObjects has run. fillProperties and the rate
 * getters read the same meters.
 */
package com.zalrelia.cache;

import com.zalrelia.FluxMeter;
import com.zalrelia.Timer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.process.ControllableProcess;
import com.zalrelia.process.TaskManager;

import java.io.PrintWriter;
import java.util.Properties;

public abstract class AbstractCache extends ControllableProcess
{
	/**
	 * Read by getRemovable, isTemporary and isDisposable alike; the index caches check it at stop
	 * to decide whether to delete their storage.
	 */
	private boolean removable;

	protected FluxMeter inputMeter, outputMeter;

	/**
	 * Created with 60 * 1000 and reset by every put or take, so it expires only after a stretch of
	 * that length without either.
	 */
	private Timer timer;

	public AbstractCache(String name)
	{
		super();

		this.inputMeter = new FluxMeter();

		this.outputMeter = new FluxMeter();

		this.timer = new Timer(60 * 1000L);
	}

	public void finalize()
	{
		super.finalize();

		this.timer = null;

		if (this.inputMeter != null)
		{
			TaskManager.removeTimer(this.inputMeter);

			this.inputMeter = null;
		}

		if (this.outputMeter != null)
		{
			TaskManager.removeTimer(this.outputMeter);

			this.outputMeter = null;
		}
	}

	public int currentSize()
	{
		// Entries held are puts minus takes: 10 puts and 4 takes give 6; the long difference is
		// cast to int.
		return (int)(this.inputMeter.getCount() - this.outputMeter.getCount());
	}

	public int capacity()
	{
		// -1 means no limit; fillProperties reports it as "no limitation".
		return -1;
	}

	public synchronized void setMeterWindow(int window)
	{
		this.inputMeter.setWindow(window);

		this.outputMeter.setWindow(window);
	}

	public synchronized long cachedCount()
	{
		return this.inputMeter.getCount() - this.outputMeter.getCount();
	}

	public final boolean getRemovable()
	{
		return this.removable;
	}

	public final void setRemovable(boolean removable)
	{
		this.removable = removable;
	}

	// other names under which the caches read the removable flag and set and read their name

	public final boolean isTemporary()
	{
		return this.removable;
	}

	public final boolean isDisposable()
	{
		return this.removable;
	}

	protected final void setClassName(String name)
	{
		setName(name);
	}

	protected final void setTypeName(String name)
	{
		setName(name);
	}

	public final String getKey()
	{
		return getName();
	}

	public final String getLogin()
	{
		return getName();
	}

	public final String getInstanceName()
	{
		return getName();
	}

	protected final synchronized void beforePut()
	{
		this.inputMeter.increment();

		this.timer.reset();
	}

	protected final synchronized void beforeGet()
	{
		this.outputMeter.increment();

		this.timer.reset();
	}

	public final synchronized int inputRate()
	{
		return this.inputMeter.getFlux();
	}

	public final synchronized int outputRate()
	{
		return this.outputMeter.getFlux();
	}

	/**
	 * An expired timer is reset first, so the idle hook is tried at most once per period; if
	 * canProcessIdle refuses, the regular super.process step is skipped for this round and false
	 * is returned.
	 */
	protected synchronized boolean process()
	{
		if (this.timer.isExpired())
		{
			this.timer.reset();

			if (!this.canProcessIdle())
			{
				if (DebugFlags.isEnabled(-9221964661971222528L))
				{
					SimpleLog.newBuffer("SimpleCache", super.getName2(), "process").message("fail to do idle !").flush();
				}

				return false;
			}
		}

		return super.process();
	}

	protected boolean canProcessIdle()
	{
		return true;
	}

	/**
	 * A negative result makes stop log a failure; 0 means nothing to save.
	 */
	protected int saveObjects()
	{
		return 0;
	}

	public boolean start()
	{
		TaskManager.addTimer(this.inputMeter);

		TaskManager.addTimer(this.outputMeter);

		return super.start();
	}

	/**
	 * The process is stopped before saveObjects, so no process step runs while objects are saved;
	 * the meters are unregistered last.
	 */
	public void stop()
	{
		super.stop();

		if (this.saveObjects() < 0 && DebugFlags.isEnabled(1154328879490400256L))
		{
			SimpleLog.newBuffer("SimpleCache", super.getName2(), "shutdown").message("fail to save objects !").flush();
		}

		TaskManager.removeTimer(this.inputMeter);

		TaskManager.removeTimer(this.outputMeter);
	}

	public void printRow(String title, PrintWriter out)
	{
	}

	public void fillProperties(Properties p)
	{
		String className = this.getClass().getName();

		p.put("class name", className.substring(className.lastIndexOf('.') + 1));

		p.put("removable", this.removable ? "yes" : "no");

		int capacity = this.capacity();

		p.put("capacity", capacity < 0 ? "no limitation" : Integer.toString(capacity));

		p.put("size", Integer.toString(this.currentSize()));

		// "counter" is puts plus takes, so 10 and 4 give 14, not the entries held.
		p.put("counter", Long.toString(this.inputMeter.getCount() + this.outputMeter.getCount()));

		p.put("input peak flux", Integer.toString(this.inputMeter.getPeakFlux()));

		p.put("input flux", Integer.toString(this.inputMeter.getFlux()));

		p.put("output peak flux", Integer.toString(this.outputMeter.getPeakFlux()));

		p.put("output flux", Integer.toString(this.outputMeter.getFlux()));
	}
}
