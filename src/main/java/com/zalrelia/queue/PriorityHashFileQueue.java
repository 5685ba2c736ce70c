package com.zalrelia.queue;

import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.cache.HashFileStore;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * File based priority queue. This implementation is hash file based.
 */

public final class PriorityHashFileQueue extends QueueCache2
{

	/**
	 * File store.
	 */
	private HashFileStore	store;

	/**
	 * Whether the IO meters are updated on write and read.
	 */
	private boolean					notifyOnWrite	= true;

	/**
	 * Construct a priority hash file queue.
	 *
	 * @param dir   store location.
	 * @param size  store size.
	 *
	 * @throws IOException if get some IO error.
	 */

	public PriorityHashFileQueue(File dir, int size) throws IOException
	{
		// Fixes the queue name to "queue.file.hash.priority"; only the private constructor creates
		// the store.
		this(	"queue.file.hash.priority", dir, size);
	}

	/**
	 * Construct a priority hash file queue. It is used internal.
	 *
	 * @param name    queue name.
	 * @param dir     store location.
	 * @param size    store size.
	 *
	 * @throws IOException if get some IO error.
	 */

	private PriorityHashFileQueue(String name, File dir, int size) throws IOException
	{
		super(name);
		setTypeName("PriorityHashFileQueue");
		store = new HashFileStore(dir, size);
		// Meters start from the counts kept in the store, so totals carry across restarts; stop()
		// writes them back.
		inputMeter.setCount(store.getInputCount());
		outputMeter.setCount(store.getOutputCount());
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

	protected final int saveObjects()
	{
		if(DebugFlags.isEnabled(1154328879490400256L) == true)
			SimpleLog.newBuffer("PriorityHashFileQueue", getInstanceName(), "saveObjects").message("objects have already been saved !").flush();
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
			// Counts are handed to the store before close() so they go out with it and the next
			// constructor can restore them.
			store.setInputCount(inputMeter.getCount());
			store.setOutputCount(outputMeter.getCount());
			store.close();
		}
		catch(Exception e)
		{
			if(DebugFlags.isEnabled(-9221964661971222528L) == true)
				SimpleLog.newBuffer("PriorityHashFileQueue", getInstanceName(), "shutdown").exception(e, false).flush();
		}
		// The file is removed only for disposable queues, and only after the store is closed; a
		// failed delete is only logged.
		File file = null;
		if((isDisposable() == true) && ((file = store.getFile()) != null) && (file.exists() == true))
		{
			if((file.delete() == false) && (DebugFlags.isEnabled(1154328879490400256L) == true))
				SimpleLog.newBuffer("PriorityHashFileQueue", getInstanceName(), "shutdown").startMessage().append("file(").append(file.getName()).append(") CANNOT be removed !").flush();
		}
	}

	/**
	 * Get slot count.
	 *
	 * @param slot  slot index.
	 *
	 * @return object count.
	 */

	private synchronized int getPendingCount(int slot)
	{
		return store.getSlotCount(slot);
	}

	/**
	 * Judge whether all slots are writable.
	 */

	public final synchronized boolean hasCapacity()
	{
		// Checks slots 15 down to 0; one unwritable slot makes the whole queue report no capacity.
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

	public final synchronized boolean isWritable(int slot)
	{
		return store.isWritable(slot);
	}

	/**
	 * Check whether any slot holds objects to read.
	 */

	public final synchronized boolean isEmpty()
	{
		// Returns true as soon as any slot holds objects, and false only when all 16 slots are
		// drained.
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

	public final synchronized void write2(Object object, int slot)
	{
		try
		{
			// The key puts the slot in the high 32 bits and the slot's offset in the low bits,
			// e.g. slot 3, offset 5 gives 0x300000005 before hex formatting. poll() builds the
			// same key from the read offset, so both offsets must follow the same wrap rule.
			int offset = store.getWriteOffset(slot);
			store.put(HexFormat.toHex(((long) slot << 32) + offset), ObjectWriter.serialize(object));
			// The offset wraps to 1 before reaching Integer.MAX_VALUE, and poll() applies the same
			// rule. If put throws, the offset is not advanced and the object is only logged.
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
				SimpleLog.newBuffer("PriorityHashFileQueue", getInstanceName(), "write").exception(e, false).flush();
		}
	}

	/**
	 * Get object from the highest slot holding objects.
	 */

	public final synchronized Object poll()
	{
		try
		{
			// Scans from slot 15 down, so a higher slot index is read first; slot ends at -1 when
			// nothing is found.
			int slot = 15;

			for(; slot >= 0; slot--)
			{
				if(store.hasObjects(slot) == true)
					break;
			}
			if(slot < 0)
				return null;

			byte[] bs = null;
			int offset = store.getReadOffset(slot);
			long key = ((long) slot << 32) + offset;
			bs = (byte[]) store.remove(HexFormat.toHex(key));
			// The read offset advances even when the entry is missing or empty, so that key is
			// skipped rather than retried.
			offset++;
			if(offset >= Integer.MAX_VALUE)
				offset = 1;
			store.setReadOffset(slot, offset);
			if((bs == null) || (bs.length <= 0))
			{
				if(DebugFlags.isEnabled(-9221964661971222528L) == true)
					SimpleLog.newBuffer("PriorityHashFileQueue", getInstanceName(), "read").startMessage().append("fail to get file bytes (key = 0x").append(HexFormat.toHex(key)).append(") !").flush();
				return null;
			}
			// The meter and offset are already advanced if deserialization then throws.
			if(notifyOnWrite == true)
				outputMeter.increment();
			return SerialUtil.deserialize(bs);
		}
		catch(Exception e)
		{
			if(DebugFlags.isEnabled(-9221964661971222528L) == true)
				SimpleLog.newBuffer("PriorityHashFileQueue", getInstanceName(), "read").exception(e, false).flush();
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
		// Only slots 0 to 6 are printed, each as "P<count>" padded to 10 characters.
		for(int i = 0; i < 7; i++)
		{
			String tx = new StringBuffer().append("P").append(Integer.toString(getPendingCount(i))).toString();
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
		// Columns are right-padded with spaces to fixed widths (10, 20 for the name, 9 for the
		// last) so rows line up.
		for(; name.length() < 10; name = new StringBuffer().append(name).append(" ").toString())
			;
		printer.print(name);
		name = getClass().getName();
		// Uses the simple class name without a trailing "Queue", e.g. "PriorityHashFileQueue"
		// prints as "PriorityHashFile".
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
		// Last column is the mean of input and output counts rounded down, e.g. 7 in and 4 out
		// prints 5.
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

	public final synchronized void fillProperties(Properties properties)
	{
		super.fillProperties(properties);
		properties.put("total count", Integer.toString(store.getTotalCount()));
		properties.put("free count", Integer.toString(store.getFreeCount()));
	}

}
