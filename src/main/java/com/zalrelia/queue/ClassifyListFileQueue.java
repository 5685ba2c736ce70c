/*
 * Keeps up to 16 typed streams of objects in a FileSlotStore, one slot per type. write2 serializes
 * an object, appends the bytes to the type's slot and then advances that type's write index.
 * readObject advances the read index first and then deserializes the bytes it read. The
 * constructor seeds the input and output meters from the counts kept in the store, and stop writes
 * them back before closing it. Subclasses use the protected constructor and setActive to switch
 * off metering here, because they meter their own write2 and readObject calls.
 */
package com.zalrelia.queue;

import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.cache.FileSlotStore;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

public class ClassifyListFileQueue extends ClassifyQueueCache {
	/**
	 * When true, write2 and readObject bump the input and output meters; setActive clears it.
	 */
	private boolean active;
	private FileSlotStore store;
	
	public ClassifyListFileQueue(File cacheFolder, int slotCount) throws IOException {
		this("queue.file.list.classify", cacheFolder, slotCount);
	}
	
	protected ClassifyListFileQueue(String name, File cacheFolder, int slotCount) throws IOException {
		super(name);
		setClassName("ClassifyListFileQueue");
		active = true;
		
		store = new FileSlotStore(cacheFolder, slotCount);
		// The meters continue from the counts that stop last wrote into the store.
		inputMeter.setCount(store.getWrittenCount());
		outputMeter.setCount(store.getReadCount());
	}
	
	public void finalize() {
		super.finalize();
		store = null;
	}

	// the argument is ignored: metering is always switched off here
	protected final void setActive(boolean yes) {
		active = false;
	}

	public synchronized int currentSize() {
		return store.size();
	}

	public final synchronized int capacity() {
		return store.capacity();
	}

	/**
	 * Returns 0 because write2 has already put every object into the store, so nothing is left in
	 * memory to save.
	 */
	protected int saveObjects() {
		if (DebugFlags.isEnabled(1154328879490400256L))
			SimpleLog.newBuffer("ClassifyListFileQueue", getKey(), "saveObjects").text("objects have already been saved !").flush();
		return 0;
	}
	
	public final void stop() {
		super.stop();
		try {
			// The meter counts go into the store before close, and the constructor reads them back
			// through getWrittenCount and getReadCount.
			store.setWrittenCount(inputMeter.getCount());
			store.setReadCount(outputMeter.getCount());
			store.close();
		} catch (Exception e) {
			// A failure here is only logged; the temporary-file deletion below still runs.
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyListFileQueue", getKey(), "shutdown").exception(e, false).flush();
		}
		if (isTemporary()) {
			File file = store.getFile();
			if (file != null) {
				file.delete();
			}
		}
	}
	
	public synchronized int countItems(int type) {
		return store.count(type);
	}

	public synchronized boolean isWritable(int type) {
		return store.isWritable(type);
	}

	public synchronized boolean hasStored(int type) {
		return store.isReadable(type);
	}

	public synchronized void write2(Object object, int type) {
		try {
			// The write index is advanced only after writeBytes returns, so an exception leaves
			// both the index and the input meter unchanged.
			int op = store.getWriteIndex(type);
			store.writeBytes(type, ObjectWriter.serialize(object));
			
			op++;
			// The index restarts at 1: from Integer.MAX_VALUE - 1 the increment gives MAX_VALUE,
			// which is reset to 1.
			if (op >= Integer.MAX_VALUE) op = 1;
			store.setWriteIndex(type, op);
			
			if (active)
				inputMeter.increment();
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyListFileQueue", getKey(), "write").exception(e, false).flush();
		}
	}

	public synchronized Object readObject(int type) {
		try {
			int ip = store.getReadIndex(type);
			// Used only in the failure log: the type sits in the high 32 bits and the index in the
			// low ones, so type 2 with index 5 gives 0x200000005.
			long key = ((long)type << 32) + ip;
			byte[] bytes = store.readBytes(type);
			
			// The read index moves on even when the bytes come back empty, so a bad entry is
			// skipped rather than read again.
			ip++;
			if (ip >= Integer.MAX_VALUE) ip = 1;
			store.setReadIndex(type, ip);
			
			if (bytes == null || bytes.length <= 0) {
				if (DebugFlags.isEnabled(-9221964661971222528L))
					SimpleLog.newBuffer("ClassifyListFileQueue", getKey(), "read").begin().append("fail to get file bytes (key = 0x")
					.append(HexFormat.toHex(key)).append(") !").flush();
				return null;
			}
						
			// The output meter counts the object before deserialization; if that throws, the catch
			// logs it and null is returned.
			if (active)
				outputMeter.increment();
			
			return SerialUtil.deserialize(bytes);
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyListFileQueue", getKey(), "read").exception(e, false).flush();
		}
		return null;
	}
	
	/**
	 * AREA_SIZE is the column width in printSlots, and AREA_NAMES labels types 0 to 5.
	 */
	private static final int AREA_SIZE = 10;
	private static final String[] AREA_NAMES = {"NM", "NR", "EM", "EP", "FM", "FP"};

	/**
	 * Prints one extra line of six columns, each holding a label and the countItems result for
	 * types 0 to 5, padded to 10 characters, e.g. "NM12" plus six spaces; countItems is
	 * overridable, so subclasses add their memory caches.
	 */
	private void printSlots(PrintWriter oos) {
		oos.println();
		oos.print("          ");
		for (int i = 0; i < 6; i++) {
			String value = "D";
			switch (i) {
				case 0 : value = AREA_NAMES[0]; break;
				case 1 : value = AREA_NAMES[1]; break;
				case 2 : value = AREA_NAMES[2]; break;
				case 3 : value = AREA_NAMES[3]; break;
				case 4 : value = AREA_NAMES[4]; break;
				case 5 : value = AREA_NAMES[5]; break;
			}
			value = value + Integer.toString(countItems(i));
			while (value.length() < AREA_SIZE) value = value + " ";
			
			oos.print(value);
		}
	}

	/**
	 * Prints fixed-width columns: the title, the class name with its package and "Queue" suffix
	 * removed (ClassifyMixedQueue gives "ClassifyMixed"), S size, C capacity, # total, * free, and
	 * the average of the two meters. Then it prints the parent's row and the per-type line.
	 */
	public final synchronized void printRow(String title, PrintWriter oos) {
		String value = title;
		while (value.length() < 10) value += " ";
		oos.print(value);
		
		value = getClass().getName();
		value = value.substring(value.lastIndexOf('.') + 1);
		if (value.endsWith("Queue")) value = value.substring(0, value.length() - "Queue".length());
		while (value.length() < 20) value += " ";
		oos.print(value);

		value = "S" + Integer.toString(store.size());
		while (value.length() < 10) value += " ";
		oos.print(value);
		
		value = "C" + Integer.toString(store.capacity());
		while (value.length() < 10) value += " ";
		oos.print(value);
		
		value = "#" + Long.toString(store.totalCount());
		while (value.length() < 10) value += " ";
		oos.print(value);
		
		value = "*" + Integer.toString(store.freeCount());
		while (value.length() < 10) value += " ";
		oos.print(value);
		
		// Halves the sum: 10 in and 6 out gives 8.
		long size = (inputMeter.getCount() + outputMeter.getCount()) >> 1;
		value = Long.toString(size);
		while (value.length() < 9) value += " ";
		oos.print(value);
		
		oos.println();

		super.printRow(title, oos);
		printSlots(oos);
	}
	
	public synchronized void fillProperties(Properties props) {
		super.fillProperties(props);
		
		props.put("total count", Integer.toString(store.totalCount()));
		props.put("free count", Integer.toString(store.freeCount()));
	}
}
