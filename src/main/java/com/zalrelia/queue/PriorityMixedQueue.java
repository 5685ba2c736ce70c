package com.zalrelia.queue;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.cache.MemoryBuffer;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Priority mixed queue.
 */

public final class PriorityMixedQueue extends PriorityListFileQueue
{

	/**
	 * Whether new objects go through the file while it still holds objects.
	 */
	private boolean preferFile = true;

	/**
	 * Input cache.
	 */
	private MemoryBuffer[] inputCaches;

	/**
	 * Output cache.
	 */
	private MemoryBuffer outputCache;

	/**
	 * Active slot.
	 */
	private int activeSlot;

	/**
	 * Process slot counter.
	 */
	private int slotCounter;

	/**
	 * Construct priority mixed queue instance.
	 *
	 * @param dir          store location.
	 * @param size         store size.
	 *
	 * @throws IOException if get some IO error.
	 */

	public PriorityMixedQueue(File dir, int size) throws IOException
	{
		super("queue.mixed.priority", dir, size);
		// This class updates the meters in its own write2() and poll(), so the file layer's
		// updates are switched off. Otherwise an object passing through the file would count
		// twice.
		setNotifyOnWrite(false);
		setTypeName("PriorityMixedQueue");
		// One input cache per slot 0 to 15; poll() reads only from the single output cache.
		inputCaches = new MemoryBuffer[16];
		for(int i = 0; i < 16; i++)
			inputCaches[i] = new MemoryBuffer();
		outputCache = new MemoryBuffer();
	}

	/**
	 * Called when instance is finalized.
	 */

	public final void finalize()
	{
		super.finalize();
		for(int i = 0; i < 16; i++)
			inputCaches[i] = null;
		inputCaches = null;
		outputCache = null;
	}

	/**
	 * Set whether new objects go through the file while it still holds objects, default is true.
	 */

	public final void setPreferFile(boolean preferFile)
	{
		this.preferFile = preferFile;
	}

	/**
	 * Get queue current size, including the memory caches.
	 */

	public final synchronized int currentSize()
	{
		// Total of all 16 input caches, the output cache and the file.
		int size = 0;
		for(int i = 0; i < 16; i++)
			size += inputCaches[i].size();
		size += outputCache.size();
		return size + super.currentSize();
	}

	/**
	 * Get slot count.
	 *
	 * @param slot  slot index.
	 *
	 * @return object count.
	 */

	public final synchronized int getSlotCount(int slot)
	{
		// The whole output cache size is added to every slot's count.
		return super.getSlotCount(slot) + inputCaches[slot].size() + outputCache.size();
	}

	/**
	 * Pass the given window size to all caches.
	 */

	public final synchronized void setMeterWindow(int size)
	{
		for(int i = 0; i < 16; i++)
			inputCaches[i].setWindow(size);
		outputCache.setWindow(size);
	}

	/**
	 * Rotate the active slot, then do the default pre process.
	 *
	 * @return result of the default pre process.
	 */

	protected final boolean preprocess()
	{
		// activeSlot runs from 16 down to 1 and wraps. Slot s stays active for s+1 calls, e.g. 17
		// calls for slot 16 and 2 for slot 1, so a full cycle is 152 calls.
		if(slotCounter <= 0)
		{
			activeSlot--;
			if(activeSlot <= 0)
				activeSlot = 16;
			slotCounter = activeSlot;
		}
		else
			slotCounter--;
		return super.preprocess();
	}

	/**
	 * Move one object of the active input cache to the file or the output cache, and load one object from the file
	 * into the output cache when needed.
	 *
	 * @return FALSE if an error occurred, or TRUE.
	 */

	protected final synchronized boolean process()
	{
		try
		{
			boolean check = false;

			Object subject = null;
			// activeSlot is 1-based and starts at 0, so preprocess() must run first or the index
			// is -1.
			if(inputCaches[activeSlot - 1].isEmpty() == false)
			{
				subject = inputCaches[activeSlot - 1].poll();
				if(subject == null)
				{
					if(DebugFlags.isEnabled(-9221964661971222528L) == true)
						SimpleLog.newBuffer("PriorityMixedQueue", getInstanceName(), "process").message("fail to get object !").flush();
					return true;
				}
				else if((outputCache.isFull() == true) ||
						((preferFile == true) && ((check = ((preferFile == true) && (super.isEmpty() == true))) == true)))
				{
					// If the file cannot take it, the object goes to the output cache even when
					// that cache is full.
					if(super.hasCapacity() == false)
					{
						outputCache.add(subject);
						if(DebugFlags.isEnabled(-9221964661971222528L) == true)
							SimpleLog.newBuffer("PriorityMixedQueue", getInstanceName(), "process").message("file is not writable !").flush();
					}
					else
						super.write2(subject, activeSlot - 1);
				}
				else
					outputCache.add(subject);
			}

			// One object is loaded back from the file whenever the file holds objects and the
			// output cache has room. The file's own poll() takes the highest slot, not activeSlot.
			if((super.isEmpty() == false) || (outputCache.isFull() == true))
				return true;

			if((subject = super.poll()) == null)
			{
				if(DebugFlags.isEnabled(-9221964661971222528L) == true)
					SimpleLog.newBuffer("PriorityMixedQueue", getInstanceName(), "process").message("fail to load object !").flush();
				return true;
			}
			outputCache.add(subject);
			return true;
		}
		catch(Exception e)
		{
			if(DebugFlags.isEnabled(-9221964661971222528L) == true)
				SimpleLog.newBuffer("PriorityMixedQueue", getInstanceName(), "process").exception(e, false).flush();
		}
		return false;
	}

	/**
	 * Save all objects cached in memory to the file.
	 *
	 * @return saved object count if success, <code>-1</code> if it is not writable.
	 */

	protected final synchronized int saveObjects()
	{
		Object subject = null;
		int saved = 0;

		try
		{
			// The output cache is saved first, as slot 15, the slot the file reads first. The
			// input caches follow, highest slot first.
			while(outputCache.isEmpty() == false)
			{
				subject = outputCache.poll();
				if(subject == null)
				{
					if(DebugFlags.isEnabled(-9221964661971222528L) == true)
						SimpleLog.newBuffer("PriorityMixedQueue", getInstanceName(), "saveObjects").message("fail to get object !").flush();
				}
				else if(super.hasCapacity() == false)
				{
					if(DebugFlags.isEnabled(-9221964661971222528L) == true)
						SimpleLog.newBuffer("PriorityMixedQueue", getInstanceName(), "saveObjects").message("file is not writable !").flush();
					// Returns -1 at the first unwritable check, in place of the count already
					// saved.
					outputCache.add(subject);
					return -1;
				}
				else
				{
					super.write2(subject, 15);
					saved++;
				}
			}

			for(int i = 16; i > 0; i--)
			{
				while(inputCaches[i - 1].isEmpty() == false)
				{
					subject = inputCaches[i - 1].poll();
					if(subject == null)
					{
						if(DebugFlags.isEnabled(-9221964661971222528L) == true)
							SimpleLog.newBuffer("PriorityMixedQueue", getInstanceName(), "saveObjects").message("fail to get object !").flush();
					}
					else if(super.hasCapacity() == false)
					{
						if(DebugFlags.isEnabled(-9221964661971222528L) == true)
							SimpleLog.newBuffer("PriorityMixedQueue", getInstanceName(), "saveObjects").message("file is not writable !").flush();
						inputCaches[i - 1].add(subject);
						return -1;
					}
					else
					{
						super.write2(subject, i - 1);
						saved++;
					}
				}
			}
		}
		catch(Exception e)
		{
			// After an exception, the count saved so far is returned.
			if(DebugFlags.isEnabled(-9221964661971222528L) == true)
				SimpleLog.newBuffer("PriorityMixedQueue", getInstanceName(), "saveObjects").exception(e, false).flush();
		}

		return saved;
	}

	/**
	 * Get number of the object cached in the queue.
	 */

	public final synchronized long cachedCount()
	{
		return inputMeter.getCount() - outputMeter.getCount();
	}

	/**
	 * Judge whether no input cache is full.
	 */

	public final synchronized boolean hasCapacity()
	{
		// One full input cache makes the whole queue report no capacity.
		for(int i = 16; i > 0; i--)
		{
			if(inputCaches[i - 1].isFull() == true)
				return false;
		}
		return true;
	}

	/**
	 * Judge whether is writable.
	 *
	 * @param slot   slot index.
	 */

	public final synchronized boolean isWritable(int slot)
	{
		return (inputCaches[slot].isFull() == false) ? true : false;
	}

	/**
	 * Check whether the output cache holds objects to read.
	 */

	public final synchronized boolean isEmpty()
	{
		// Only the output cache is read. Objects in the input caches or the file show up only
		// after process() moves them there.
		return (outputCache.isEmpty() == false) ? true : false;
	}

	/**
	 * Write object into the input cache of a priority slot.
	 *
	 * @param object  object.
	 * @param slot    slot index.
	 */

	public final synchronized void write2(Object object, int slot)
	{
		// Writes only reach memory; process() later moves them to the file or the output cache.
		inputMeter.increment();
		inputCaches[slot].add(object);
	}

	/**
	 * Get object from queue.
	 */

	public final synchronized Object poll()
	{
		Object subject = outputCache.poll();
		if(subject != null)
			outputMeter.increment();
		return subject;
	}

	/**
	 * Fill queue properties into properties.
	 *
	 * @param properties  to fill.
	 */

	public final synchronized void fillProperties(Properties properties)
	{
		super.fillProperties(properties);
		for(int i = 0; i < 16; i++)
			properties.put(new StringBuffer().append("used input cache[").append(i).append("]").toString(), Integer.toString(inputCaches[i].size()));
		properties.put("used output cache", Integer.toString(outputCache.size()));
		properties.put("cached size", Long.toString(cachedCount()));
	}

}
