/*
 * Keeps a priority-classified queue inside a single HashFileStore, where each object's serialized
 * bytes sit under a key derived from its priority and a per-priority serial. write2 puts under the
 * next write serial and readObject removes under the next read serial, so each priority is read
 * first in, first out. The store also keeps the meter counts, which the constructor restores and
 * stop writes back.
 */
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

public final class ClassifyHashFileQueue extends ClassifyQueueCache {
	
	/**
	 * Single-file store holding every queued object together with the per-priority serials and
	 * counts.
	 */
	private HashFileStore index;

	// count puts and gets in the meters
	private boolean syncOnWrite;
	

	public ClassifyHashFileQueue(File file, int blockSize) throws IOException {
		this("queue.file.hash.classify", file, blockSize);
	}
	
	private ClassifyHashFileQueue(String login, File file, int blockSize) throws IOException {
		super(login);
		setClassName("ClassifyHashFileQueue");
		syncOnWrite = true;
		
		// blockSize goes straight to the store; the meters then resume from its persisted counts.
		index = new HashFileStore(file, blockSize);
		inputMeter.setCount(index.getInputCount());
		outputMeter.setCount(index.getOutputCount());
	}
	
	public final void finalize() {
		super.finalize();
		index = null;
	}

	public final synchronized int currentSize() {
		return index.size();
	}

	public final synchronized int capacity() {
		return index.capacity();
	}

	/**
	 * Each write2 already goes into the store, so nothing is flushed and 0 is returned.
	 */
	protected final int saveObjects() {
		if (DebugFlags.isEnabled(1154328879490400256L))
			SimpleLog.newBuffer("ClassifyHashFileQueue", getLogin(), "saveObjects")
				.message("objects have already been saved !").log();
		return 0;
	}
	
	
	/**
	 * super.stop runs before the counts are saved, and the store file is deleted only after that
	 * save and only when the queue is removable; a failed save is logged and the deletion still
	 * runs.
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
				SimpleLog.newBuffer("ClassifyHashFileQueue", getLogin(), "shutdown")
					.exception(e, false).log();
		}

		// release disk
		if (getRemovable()) {
			File file;
			if ((file = index.getFile()) != null && file.exists() && !file.delete()) {
				if (DebugFlags.isEnabled(1154328879490400256L))
					SimpleLog.newBuffer("ClassifyHashFileQueue", getLogin(), "shutdown").begin()
						.append("file(").append(file.getName()).append(") CANNOT be removed !").log();
			}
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
			// Example: priority 1, serial 42 gives loc = (1 << 32) + 42. The write serial advances
			// only after put returns, so a put that throws leaves the serial unchanged for the
			// next write.
			int serial = index.getWriteSerial(priority);
			long loc = ((long) priority << 32) + serial;
			String key = HexFormat.format(loc);

			index.put(key, ObjectWriter.toBytes(obj));
			// Wraps to 1, not 0, when the increment reaches Integer.MAX_VALUE.
			if (++serial >= Integer.MAX_VALUE)
				serial = 1;
			index.setWriteSerial(priority, serial);

			if (syncOnWrite) {
				inputMeter.increment();
			}
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyHashFileQueue", getLogin(), "write")
					.exception(e, false).log();
		}
	}

	public final synchronized Object readObject(int priority) {
		try {
			int serial = index.getReadSerial(priority);
			long loc = ((long) priority << 32) + serial;
			String key = HexFormat.format(loc);

			// The read serial advances whether or not the key held bytes, so a missing entry is
			// passed over rather than retried; the output meter counts only entries that came back
			// with bytes.
			byte[] bytes = (byte[]) index.remove(key);
			if (++serial >= Integer.MAX_VALUE)
				serial = 1;
			index.setReadSerial(priority, serial);

			if (bytes == null || bytes.length <= 0) {
				if (DebugFlags.isEnabled(-9221964661971222528L))
					SimpleLog.newBuffer("ClassifyHashFileQueue", getLogin(), "read").begin()
						.append("fail to get file bytes (key = 0x").appendHex(loc).append(") !").log();
				return null;
			}

			if (syncOnWrite) {
				outputMeter.increment();
			}
			return SerialUtil.deserialize(bytes);
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyHashFileQueue", getLogin(), "read")
					.exception(e, false).log();
		}

		return null;
	}
	
	/**
	 * Prints six columns, one per pending slot 0 to 5, each a two-letter label from the switch
	 * plus its pending count, padded to 10 characters.
	 */
	private void printSlots(PrintWriter pw) {
		pw.println();
		pw.print("          ");
		
		for (int i = 0; i < 6; i++) {
			String s = "D";
			switch (i) {
			case 0:
				s = "NM";
				break;
			case 1:
				s = "NR";
				break;
			case 2:
				s = "EM";
				break;
			case 3:
				s = "EP";
				break;
			case 4:
				s = "FM";
				break;
			case 5:
				s = "FP";
				break;
			default:
				break;
			}
			s += Integer.toString(getPendingCount(i));
			
			while (s.length() < 10)
				s += " ";
			
			pw.print(s);
		}
	}
	
	/**
	 * Uses the same layout as the directory queue's status row: padded head text, class name
	 * without 'Queue' (ClassifyHashFile), then size, capacity, total and free counts and the mean
	 * of the meters, followed by the meter and slot lines.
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


		// (in + out) >> 1, so 9 in and 5 out prints 7.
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
