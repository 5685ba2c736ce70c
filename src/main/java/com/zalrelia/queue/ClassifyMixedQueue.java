/*
 * Puts two levels of memory in front of the file store for 16 types. write2 fills a per-type input
 * cache, and readObject drains a per-type output cache. Each process pass handles the single type
 * chosen by preprocess. It moves one input object either to the output cache or, when that cache
 * is full or spilling is on and the file already holds that type, into the file, so that it does
 * not pass objects already waiting there. It then loads one object back from the file. saveObjects
 * flushes both caches into the file.
 */
package com.zalrelia.queue;

import com.zalrelia.cache.MemoryBuffer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public final class ClassifyMixedQueue extends ClassifyListFileQueue {
	/**
	 * Indexed by type without a range check, so a type outside 0 to 15 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private MemoryBuffer[] inputCaches, outputCaches;
	/**
	 * When true, an input object goes to the file whenever the file already holds its type, even
	 * if the output cache has room.
	 */
	private boolean spillEnabled = true;
	/**
	 * One more than the type that process handles, cycling through 16 to 1; process needs
	 * preprocess to run first, because the starting 0 would index -1.
	 */
	private int allowSpill;

	public ClassifyMixedQueue(File cacheFolder, int slotCount) throws IOException {
		super("queue.mixed.classify", cacheFolder, slotCount);
		
		// The parent no longer meters, so only this class's write2 and readObject count objects;
		// moves made by process between the caches and the file are not counted.
		setActive(false);
		setClassName("ClassifyMixedQueue");

		inputCaches = new MemoryBuffer[16];
		for (int i = 0; i < 16; i++)
			inputCaches[i] = new MemoryBuffer();
		
		outputCaches = new MemoryBuffer[16];
		for (int i = 0; i < 16; i++)
			outputCaches[i] = new MemoryBuffer();
	}
	
	public final void finalize() {
		super.finalize();
		
		for (int i = 0; i < 16; i++) {
			inputCaches[i] = null;
		}
		inputCaches = null;
		
		for (int i = 0; i < 16; i++) {
			outputCaches[i] = null;
		}
		outputCaches = null;
	}
	
	public final void setSpillEnabled(boolean yes) {
		spillEnabled = yes;
	}

	public final synchronized int currentSize() {
		int size = 0;
		for (int i = 0; i < 16; i++) {
			size += inputCaches[i].size();
			size += outputCaches[i].size();
		}
		// Adds the store's size, so objects spilled to the file are counted too.
		size += super.currentSize();
		return size;
	}
	
	public final synchronized int countItems(int type) {
		return super.countItems(type) + inputCaches[type].size() + outputCaches[type].size();
	}

	public final synchronized void setMeterWindow(int materialSeconds) {
		for (int i = 0; i < 16; i++) {
			inputCaches[i].setWindow(materialSeconds);
			outputCaches[i].setWindow(materialSeconds);
		}
	}

	// steps to the next slot (16 down to 1) on every call
	protected final boolean preprocess() {
		// Starting from 0, successive calls give 16, 15, …, 1 and then 16 again.
		allowSpill--;
		if (allowSpill <= 0) allowSpill = 16;
		return super.preprocess();
	}
	
	// moves one object of the current slot from the input cache to the output cache or the file,
	// then refills the output cache from the file
	protected final synchronized boolean process() {
		try {
			boolean allowRead = false;
			
			if (!inputCaches[allowSpill - 1].isEmpty()) {
				Object object = inputCaches[allowSpill - 1].poll();
				
				if (object == null) {
					if (DebugFlags.isEnabled(-9221964661971222528L))
						SimpleLog.newBuffer("ClassifyMixedQueue", getKey(), "process").text("fail to get object !").flush();
					return true;
				}
				
				// allowRead is assigned only when the output cache is not full and spilling is on,
				// because of short-circuit evaluation; otherwise it stays false and the read step
				// below checks the file again.
				if (outputCaches[allowSpill - 1].isFull() || (spillEnabled && (allowRead = super.hasStored(allowSpill - 1)))) {
					if (super.isWritable(allowSpill - 1))
						super.write2(object, allowSpill - 1);
					else {
						// When the file cannot take the object, it is kept in the output cache so
						// it is not dropped.
						outputCaches[allowSpill - 1].add(object);
						if (DebugFlags.isEnabled(-9221964661971222528L))
							SimpleLog.newBuffer("ClassifyMixedQueue", getKey(), "process").text("file is not writable !").flush();
					}
				} else
					outputCaches[allowSpill - 1].add(object);
			}
			
			// One object is read back whenever the file holds objects of this type and the
			// output cache is not full, also on a pass that took no input object.
			if ((allowRead || super.hasStored(allowSpill - 1)) && !outputCaches[allowSpill - 1].isFull()) {
				Object object = super.readObject(allowSpill - 1);

				if (object == null) {
					if (DebugFlags.isEnabled(-9221964661971222528L))
						SimpleLog.newBuffer("ClassifyMixedQueue", getKey(), "process").text("fail to load object !").flush();
					// A failed load still returns true; only an exception makes process return
					// false.
					return true;
				}
				
				outputCaches[allowSpill - 1].add(object);
			}
			
			return true;
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyMixedQueue", getKey(), "process").exception(e, false).flush();
		}
		return false;
	}

	/**
	 * Walks types 15 down to 0 and, for each type, writes the output cache before the input cache,
	 * so older objects reach the file first. It returns -1 as soon as a type's slot is not
	 * writable, which leaves the rest in memory. Otherwise it returns how many objects were
	 * written.
	 */
	protected final synchronized int saveObjects() {
		int count = 0;
		
		try {
			for (int i = 16; i > 0; i--) {
				while (!outputCaches[i - 1].isEmpty()) {
					if (!super.isWritable(i - 1)) {
						if (DebugFlags.isEnabled(-9221964661971222528L))
							SimpleLog.newBuffer("ClassifyMixedQueue", getKey(), "saveObjects").text("file is not writable !").flush();
						return -1;
					}
					Object o = outputCaches[i - 1].poll();
					if (o == null) {
						if (DebugFlags.isEnabled(-9221964661971222528L))
							SimpleLog.newBuffer("ClassifyMixedQueue", getKey(), "saveObjects").text("fail to get object !").flush();
						continue;
					}
					super.write2(o, i - 1);
					count++;
				}
				
				while (!inputCaches[i - 1].isEmpty()) {
					if (!super.isWritable(i - 1)) {
						if (DebugFlags.isEnabled(-9221964661971222528L))
							SimpleLog.newBuffer("ClassifyMixedQueue", getKey(), "saveObjects").text("file is not writable !").flush();
						return -1;
					}
					Object o = inputCaches[i - 1].poll();
					if (o == null) {
						if (DebugFlags.isEnabled(-9221964661971222528L))
							SimpleLog.newBuffer("ClassifyMixedQueue", getKey(), "saveObjects").text("fail to get object !").flush();
						continue;
					}
					super.write2(o, i - 1);
					count++;
				}
			}			
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyMixedQueue", getKey(), "saveObjects").exception(e, false).flush();
		}
		return count;
	}

	/**
	 * The number of objects accepted by write2 minus the number handed out by readObject, whether
	 * they are held in memory or in the file.
	 */
	public final synchronized long cachedCount() {
		return inputMeter.getCount() - outputMeter.getCount();
	}
	
	/**
	 * Only the input cache is checked; the file's state does not matter here.
	 */
	public final synchronized boolean isWritable(int type) {
		return !inputCaches[type].isFull();
	}

	public final synchronized boolean hasStored(int type) {
		return !outputCaches[type].isEmpty();
	}

	public final synchronized void write2(Object object, int type) {
		inputMeter.increment();
		inputCaches[type].add(object);
	}

	public final synchronized Object readObject(int type) {
		Object object = outputCaches[type].poll();
		
		if (object != null)
			outputMeter.increment();

		return object;
	}
	
	public final synchronized void fillProperties(Properties props) {
		super.fillProperties(props);

		for (int i = 0; i < 16; i++) {
			props.put(new StringBuffer().append("used input cache[").append(i).append("]").toString(), Integer.toString(inputCaches[i].size()));
			props.put(new StringBuffer().append("used output cache[").append(i).append("]").toString(), Integer.toString(outputCaches[i].size()));
		}
		
		long size = cachedCount();
		props.put("cached size", Long.toString(size));
	}
}
