/*
 * Stores a priority-classified queue on disk, one file per object inside a directory. A
 * FileSlotStore index holds per-priority read and write serials, sizes and persisted meter counts.
 * write2 takes the next write serial, derives a key from priority and serial, and writes the
 * object to <key>.obj; readObject takes the next read serial, then loads, deletes and deserializes
 * that file, so each priority is served first in, first out.
 */
package com.zalrelia.queue;

import com.zalrelia.FileUtils;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.cache.FileSlotStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Properties;

public final class ClassifyDirectoryQueue extends ClassifyQueueCache {

	/**
	 * Index in description.dat; its per-priority serials decide which file each read and write
	 * touches.
	 */
	private FileSlotStore index;
	// count puts and gets in the meters
	private boolean syncOnWrite;
	private File directory;

	
	public ClassifyDirectoryQueue(File dir) throws IOException {
		this("queue.directory.classify", dir);
	}
	
	private ClassifyDirectoryQueue(String login, File dir) throws IOException {
		super(login);
		directory = dir;
		setClassName("ClassifyDirectoryQueue");
		syncOnWrite = true;
		
		File desc = new File(dir, "description.dat");
		
		// The index sits inside the queue directory, so deleting the directory in stop also
		// removes it.
		index = new FileSlotStore(desc, 64);
		// Meters resume from the counts saved in the index instead of starting from zero.
		inputMeter.setCount(index.getInputCount());
		outputMeter.setCount(index.getOutputCount());
	}
	
	public final void finalize() {
		super.finalize();
		directory = null;
		index = null;
	}

	public final synchronized int currentSize() {
		return index.size();
	}
	
	public final synchronized int capacity() {
		return index.capacity();
	}

	/**
	 * Each write2 already lands on disk, so nothing is flushed and 0 is returned.
	 */
	protected final int saveObjects() {
		if (DebugFlags.isEnabled(1154328879490400256L))
			SimpleLog.newBuffer("ClassifyDirectoryQueue", getLogin(), "saveObjects")
				.message("objects have already been saved !").log();
		return 0;
	}

	
	/**
	 * super.stop runs first, then the meter counts are copied into the index and saved; only after
	 * that, and only if the queue is removable, are the index file and the directory deleted. A
	 * failed save is logged and removal still goes on.
	 */
	public final void stop() {
		// release file resources
		super.stop();
		// force writing header
		try {
			index.setInputCount(inputMeter.getCount());
			index.setOutputCount(outputMeter.getCount());
			index.save();
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyDirectoryQueue", getLogin(), "shutdown")
					.exception(e, false).log();
		}
		
		// release disk
		if (getRemovable()) {
			File file;
			if ((file = index.getFile()) != null && file.exists() && !file.delete()) {
				if (DebugFlags.isEnabled(1154328879490400256L))
					SimpleLog.newBuffer("ClassifyDirectoryQueue", getLogin(), "shutdown").begin()
						.append("file(").append(file.getName()).append(") CANNOT be removed !").log();
			}
			
			FileUtils.delete(directory);
		}
	}
	
	private synchronized int getPendingCount(int priority) {
		return index.getPendingCount(priority);
	}

	public final synchronized boolean isWritable(int priority) {
		return index.isWritable(priority);
	}
	
	public final synchronized boolean hasStored(int priority) {
		return index.hasStored(priority);
	}

	public final synchronized void write2(Object obj, int priority) {
		try {
			// Example: priority 2, serial 7 gives loc = (2 << 32) + 7, with the priority in the
			// high 32 bits and the serial in the low 32. The new serial is stored before the file
			// is written, so a write that fails still consumes it.
			int serial = index.getWriteSerial(priority);
			long loc = ((long) priority << 32) + serial;
			String key = HexFormat.format(loc);

			File file = new File(directory, key + ".obj");
			// Serials wrap back to 1, not 0, once the increment reaches Integer.MAX_VALUE.
			if (++serial >= Integer.MAX_VALUE)
				serial = 1;
			index.setWriteSerial(priority, serial);

			if (syncOnWrite) {
				inputMeter.increment();
			}
			
			// An existing file is only logged; FileOutputStream then truncates and overwrites it.
			if (file.exists() && DebugFlags.isEnabled(2307250384097247232L))
				SimpleLog.newBuffer("ClassifyDirectoryQueue", getLogin(), "write").begin()
					.append("key(").append(key).append(") already exists !").log();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(ObjectWriter.toBytes(obj));
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyDirectoryQueue", getLogin(), "write")
					.exception(e, false).log();
		}
	}

	public final synchronized Object readObject(int priority) {
		try {
			if (!index.hasStored(priority))
				return null;
			int serial = index.getReadSerial(priority);
			long loc = ((long) priority << 32) + serial;
			String key = HexFormat.format(loc);

			// The read serial advances before the file is checked, so a missing or empty file is
			// passed over for good, and the size is lowered by hand because no object comes back.
			if (++serial >= Integer.MAX_VALUE)
				serial = 1;
			index.setReadSerial(priority, serial);

			if (syncOnWrite)
				outputMeter.increment();
			
			// load data from file
			File file = new File(directory, key + ".obj");
			if (!file.exists()) {
				index.setSize(index.size() - 1);
				if (DebugFlags.isEnabled(2307250384097247232L))
					SimpleLog.newBuffer("ClassifyDirectoryQueue", getLogin(), "read").begin()
						.append("key(").append(key).append(") not exists !").log();
				return null;
			}
			
			int length = (int) file.length();
			if (length <= 0) {
				index.setSize(index.size() - 1);
				if (DebugFlags.isEnabled(2307250384097247232L))
					SimpleLog.newBuffer("ClassifyDirectoryQueue", getLogin(), "read").begin()
						.append("invalid length(").append(length).append(") !").log();
				return null;
			}
			
			byte[] pack = new byte[length];
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			raf.readFully(pack);
			raf.close();
			
			// The file is deleted before deserializing, so the object is gone from disk even if
			// deserialization throws.
			file.delete();
			return SerialUtil.deserialize(pack);
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyDirectoryQueue", getLogin(), "read")
					.exception(e, false).log();
		}

		return null;
	}
	
	/**
	 * Prints one column per priority 0 to 6, each 'P' plus its pending count, padded to 10
	 * characters.
	 */
	private void printSlots(PrintWriter pw) {
		pw.println();
		pw.print("          ");
		
		for (int i = 0; i < 7; i++) {
			String s = "P" + Integer.toString(getPendingCount(i));

			while (s.length() < 10)
				s += " ";
			
			pw.print(s);
		}
	}
	
	/**
	 * Prints a fixed-width status row: head text padded to 10, then the simple class name without
	 * its 'Queue' suffix padded to 20 (ClassifyDirectoryQueue becomes ClassifyDirectory), then
	 * size, capacity, total and free counts, followed by the meter lines and the slot row.
	 */
	public final synchronized void printRow(String headStuff, PrintWriter pw) {
		String s = headStuff;
		while (s.length() < 10)
			s += " ";
		pw.print(s);

		s = getClass().getName();
		s = s.substring(s.lastIndexOf('.') + 1);
		if (s.endsWith("Queue"))
			s = s.substring(0, s.length() - "Queue".length());
		while (s.length() < 20)
			s += " ";
		pw.print(s);

		s = "S" + Integer.toString(index.size());
		while (s.length() < 10)
			s += " ";
		pw.print(s);
		
		s = "C" + Integer.toString(index.capacity());
		while (s.length() < 10)
			s += " ";
		pw.print(s);
		
		s = "#" + Long.toString(index.getTotalCount());
		while (s.length() < 10)
			s += " ";
		pw.print(s);

		s = "*" + Integer.toString(index.getFreeCount());
		while (s.length() < 10)
			s += " ";
		pw.print(s);
		

		// Mean of the input and output counts: 10 in and 6 out gives (10 + 6) >> 1 = 8.
		s = Long.toString((inputMeter.getCount() + outputMeter.getCount()) >> 1);
		while (s.length() < 9)
			s += " ";
		pw.print(s);
		
		pw.println();
		super.printRow(headStuff, pw);
		
		printSlots(pw);
	}

	public final synchronized void fillProperties(Properties p) {
		super.fillProperties(p);
		p.put("total count", Integer.toString(index.getTotalCount()));
		p.put("free count", Integer.toString(index.getFreeCount()));
	}

}
