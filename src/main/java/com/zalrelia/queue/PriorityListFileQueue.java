package com.zalrelia.queue;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.cache.FileSlotStore;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Priority list file queue.
 */

public class PriorityListFileQueue extends QueueCache2
{

	/**
	 * File store.
	 */
	private FileSlotStore store;

	/**
	 * Whether the IO meters are updated on write and read.
	 */
	private boolean notifyOnWrite = true;

	/**
	 * Construct a priority list file queue. It is used internal.
	 *
	 * @param name    queue name.
	 * @param dir     store location.
	 * @param size    store size.
	 *
	 * @throws IOException if get some IO error.
	 */

	protected PriorityListFileQueue(String name, File dir, int size) throws IOException
	{
		super(name);
		setTypeName("PriorityListFileQueue");
		store = new FileSlotStore(dir, size);
		// Meters start from the counts kept in the store, and stop() stores them again, so totals
		// carry across restarts.
		inputMeter.setCount(store.getInputCount());
		outputMeter.setCount(store.getOutputCount());
	}

	/**
	 * Called when instance is finalized.
	 */

	public void finalize()
	{
		super.finalize();
		store = null;
	}

	/**
	 * Turn off the IO meter updates on write and read.
	 */

	protected final void setNotifyOnWrite(boolean flag)
	{
		// PriorityMixedQueue calls this because its own write2() and poll() update the meters.
		// Without it, objects it passes through the file would be counted again. Any call turns
		// the updates off.
		notifyOnWrite = false;
	}

	/**
	 * Get queue current size.
	 */

	public synchronized int currentSize()
	{
		return store.size();
	}

	/**
	 * Get queue maximum capacity in size.
	 */

	public final synchronized int capacity()
	{
		return store.capacity();
	}

	/**
	 * Objects are kept in the file, so nothing needs to be saved.
	 *
	 * @return always <code>0</code>.
	 */

	protected int saveObjects()
	{
		if(DebugFlags.isEnabled(1154328879490400256L) == true)
			SimpleLog.newBuffer("PriorityListFileQueue", getInstanceName(), "saveObjects").message("objects have already been saved !").flush();
		return 0;
	}

	/**
	 * Closes this queue.
	 */

	public final void stop()
	{
		super.stop();
		try
		{
			// Done before close() so the counts are written with the store.
			store.setInputCount(inputMeter.getCount());
			store.setOutputCount(outputMeter.getCount());
			store.close();
		}
		catch(Exception e)
		{
			if(DebugFlags.isEnabled(-9221964661971222528L) == true)
				SimpleLog.newBuffer("PriorityListFileQueue", getInstanceName(), "shutdown").exception(e, false).flush();
		}
		File file = null;
		// The file is deleted only for disposable queues and after close; a failed delete is only
		// logged.
		if((isDisposable() == true) && ((file = store.getFile()) != null) && (file.exists() == true))
		{
			if((file.delete() == false) && (DebugFlags.isEnabled(1154328879490400256L) == true))
				SimpleLog.newBuffer("PriorityListFileQueue", getInstanceName(), "shutdown").startMessage().append("file(").append(file.getName()).append(") CANNOT be removed !").flush();
		}
	}

	/**
	 * Get object count of a slot.
	 *
	 * @param slot  slot index.
	 */

	public synchronized int getSlotCount(int slot)
	{
		return store.getSlotCount(slot);
	}

	/**
	 * Judge whether all slots are writable.
	 */

	public synchronized boolean hasCapacity()
	{
		// A single unwritable slot out of 16 makes the whole queue report no capacity.
		for(int i = 16; i > 0; i--)
		{
			if(store.isWritable(i - 1) == false)
				return false;
		}
		return true;
	}

	/**
	 * Judge whether is writable.
	 *
	 * @param slot  slot index.
	 */

	public synchronized boolean isWritable(int slot)
	{
		return store.isWritable(slot);
	}

	/**
	 * Check whether any slot holds objects to read.
	 */

	public synchronized boolean isEmpty()
	{
		// Returns true when some slot holds objects.
		for(int i = 16; i > 0; i--)
		{
			if(store.hasObjects(i - 1) == true)
				return true;
		}
		return false;
	}

	/**
	 * Write object into a priority slot.
	 *
	 * @param object  object.
	 * @param slot    slot index.
	 */

	public synchronized void write2(Object object, int slot)
	{
		try
		{
			// The per-slot offset wraps to 1 before Integer.MAX_VALUE, the same rule poll() uses.
			// If write throws, the offset stays unchanged.
			int offset = store.getWriteOffset(slot);
			store.write(slot, object);
			offset++;
			if(offset >= Integer.MAX_VALUE)
				offset = 1;
			store.setWriteOffset(slot, offset);
			if(notifyOnWrite == true)
				inputMeter.increment();
		}
		catch(Exception e)
		{
			if(DebugFlags.isEnabled(-9221964661971222528L) == true)
				SimpleLog.newBuffer("PriorityListFileQueue", getInstanceName(), "write").exception(e, false).flush();
		}
	}

	/**
	 * Get object from the highest slot holding objects.
	 */

	public synchronized Object poll()
	{
		try
		{
			int offset = -1;
			int slot = 15;

			// Higher slot indexes are read first; slot is -1 when every slot is drained.
			for(; slot >= 0; slot--)
			{
				if(store.hasObjects(slot) == true)
					break;
			}
			if(slot < 0)
				return null;

			offset = store.getReadOffset(slot);
			// The offset and output meter advance for whatever read() returns, a null result
			// included.
			Object subj = store.read(slot);
			offset++;
			if(offset >= Integer.MAX_VALUE)
				offset = 1;
			store.setReadOffset(slot, offset);
			if(notifyOnWrite == true)
				outputMeter.increment();
			return subj;
		}
		catch(Exception e)
		{
			if(DebugFlags.isEnabled(-9221964661971222528L) == true)
				SimpleLog.newBuffer("PriorityListFileQueue", getInstanceName(), "read").exception(e, false).flush();
		}
		return null;
	}

	/**
	 * Print slots.
	 */

	private void printSlots(PrintWriter printer)
	{
		printer.println();
		printer.print("          ");
		// Only slots 0 to 6 are printed, each "P<count>" padded to 10 characters.
		for(int i = 0; i < 7; i++)
		{
			String tx = new StringBuffer().append("P").append(Integer.toString(getSlotCount(i))).toString();
			for(; tx.length() < 10; tx = new StringBuffer().append(tx).append(" ").toString())
				;
			printer.print(tx);
		}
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
		// Prints the simple class name without a trailing "Queue".
		name = name.substring(name.lastIndexOf('.') + 1);
		if(name.endsWith("Queue") == true)
			name = name.substring(0, name.length() - "Queue".length());
		for(; name.length() < 20; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		name = new StringBuffer().append("S").append(Integer.toString(store.size())).toString();
		for(; name.length() < 10; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		name = new StringBuffer().append("C").append(Integer.toString(store.capacity())).toString();
		for(; name.length() < 10; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		name = new StringBuffer().append("#").append(Long.toString(store.getTotalCount())).toString();
		for(; name.length() < 10; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		name = new StringBuffer().append("*").append(Integer.toString(store.getFreeCount())).toString();
		for(; name.length() < 10; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		// Mean of input and output counts, rounded down by the shift.
		name = Long.toString((inputMeter.getCount() + outputMeter.getCount()) >> 1);
		for(; name.length() < 9; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		printer.println();

		super.printRow(preString, printer);
		printSlots(printer);
	}

	/**
	 * Fill queue properties into properties.
	 *
	 * @param properties  to fill.
	 */

	public synchronized void fillProperties(Properties properties)
	{
		super.fillProperties(properties);
		properties.put("total count", Integer.toString(store.getTotalCount()));
		properties.put("free count", Integer.toString(store.getFreeCount()));
	}

}
