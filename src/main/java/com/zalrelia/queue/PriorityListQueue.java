package com.zalrelia.queue;

import com.zalrelia.cache.ListStore;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Priority list queue.
 */

public final class PriorityListQueue extends QueueCache2
{

	/**
	 * List store.
	 */
	private ListStore store;

	/**
	 * Construct a priority list queue.
	 */

	public PriorityListQueue()
	{
		// Memory-only queue; nothing persists across restarts.
		super("queue.list.priority");
		setTypeName("PriorityListQueue");
		store = new ListStore();
	}

	/**
	 * Called when instance is finalized.
	 */

	public final void finalize()
	{
		super.finalize();
		store = null;
	}

	/**
	 * Get queue current size.
	 */

	public final synchronized int currentSize()
	{
		return store.size();
	}

	/**
	 * Get queue maximum capacity in size, <code>-1</code> if the store reports a negative one.
	 */

	public final synchronized int capacity()
	{
		// Any negative store capacity is reported as -1.
		return (store.capacity() >= 0) ? store.capacity() : -1;
	}

	/**
	 * Pass the given window size to the store.
	 */

	public final synchronized void setMeterWindow(int size)
	{
		store.setWindow(size);
	}

	/**
	 * Get number of the object cached in the queue.
	 */

	public final synchronized long cachedCount()
	{
		// Counts objects written but not yet polled. write2() always counts, while poll() counts
		// only non-null results.
		return inputMeter.getCount() - outputMeter.getCount();
	}

	/**
	 * Judge whether has writable capacity.
	 */

	public final synchronized boolean hasCapacity()
	{
		return (store.isFull() == false);
	}

	/**
	 * Judge whether is writable.
	 */

	public final synchronized boolean isWritable(int slot)
	{
		// The slot is ignored; writability depends only on whether the store is full.
		return (store.isFull() == false) ? true : false;
	}

	/**
	 * Check whether the queue holds objects to read.
	 */

	public final synchronized boolean isEmpty()
	{
		// Returns true when the store holds objects.
		return (store.isEmpty() == false) ? true : false;
	}

	/**
	 * Write object into a priority slot.
	 *
	 * @param object  object.
	 * @param slot    slot index.
	 */

	public final synchronized void write2(Object object, int slot)
	{
		// Counted before add(), so an object is already counted if add() throws.
		inputMeter.increment();
		store.add(slot, object);
	}

	/**
	 * Get object from queue.
	 */

	public final synchronized Object poll()
	{
		Object subject = store.poll();
		// An empty store returns null, which is not counted.
		if(subject != null)
			outputMeter.increment();
		return subject;
	}

	/**
	 * Print row.
	 *
	 * @param preString  to display before row information.
	 * @param printer    print writer.
	 */

	public final synchronized void printRow(String preString, PrintWriter printer)
	{
		String name = preString;
		for(; name.length() < 10; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		name = getClass().getName();
		name = name.substring(name.lastIndexOf('.') + 1);
		if(name.endsWith("Queue") == true)
			name = name.substring(0, name.length() - "Queue".length());
		for(; name.length() < 20; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		// Goes through currentSize() and capacity(), so a negative capacity prints as C-1.
		name = new StringBuffer().append("S").append(Integer.toString(currentSize())).toString();
		for(; name.length() < 10; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		name = new StringBuffer().append("C").append(Integer.toString(capacity())).toString();
		for(; name.length() < 10; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		// The CUI and CUO columns both show store.size().
		name = new StringBuffer().append("CUI").append(Integer.toString(store.size())).toString();
		for(; name.length() < 10; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		name = new StringBuffer().append("CUO").append(Integer.toString(store.size())).toString();
		for(; name.length() < 10; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		name = Long.toString((inputMeter.getCount() + outputMeter.getCount()) >> 1);
		for(; name.length() < 9; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		printer.println();

		super.printRow(preString, printer);
	}

	/**
	 * Fill queue properties into properties.
	 *
	 * @param properties  to fill.
	 */

	public final synchronized void fillProperties(Properties properties)
	{
		super.fillProperties(properties);
		properties.put("cached size", Long.toString(cachedCount()));
		properties.put("used input cache", Integer.toString(store.size()));
		properties.put("used output cache", Integer.toString(store.size()));
	}

}
