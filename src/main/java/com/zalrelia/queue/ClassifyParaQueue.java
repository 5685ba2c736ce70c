/*
 * Puts one per-type output cache in front of the file store. write2 adds an object to the cache
 * unless the cache is full or the file already holds that type, in which case the object goes to
 * the file so it does not pass older ones. readObject first moves one object from the file into
 * the cache when there is room, then polls the cache. start preloads the caches from the file, and
 * saveObjects writes them back.
 */
package com.zalrelia.queue;

import com.zalrelia.cache.MemoryBuffer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public final class ClassifyParaQueue extends ClassifyListFileQueue {
	private MemoryBuffer[] outputCaches;
	private boolean allowSpill = true;
	
	public ClassifyParaQueue(File cacheFolder, int slotCount) throws IOException {
		this("queue.para.classify", cacheFolder, slotCount);
	}
	
	private ClassifyParaQueue(String name, File cacheFolder, int slotCount) throws IOException {
		super(name, cacheFolder, slotCount);
		
		// This class meters its own write2 and readObject, so the parent's metering is switched
		// off.
		setActive(false);
		setClassName("ClassifyParaQueue");

		outputCaches = new MemoryBuffer[16];
		for (int i = 0; i < 16; i++)
			outputCaches[i] = new MemoryBuffer();
	}
	
	public final void finalize() {
		super.finalize();
		
		for (int i = 0; i < 16; i++) {
			outputCaches[i] = null;
		}
		outputCaches = null;
	}

	public final synchronized int currentSize() {
		int size = 0;
		for (int i = 0; i < 16; i++) {
			size += outputCaches[i].size();
		}
		// Adds the store's size so that objects in the file are counted.
		size += super.currentSize();
		return size;
	}
	
	public final synchronized int countItems(int type) {
		return super.countItems(type) + outputCaches[type].size();
	}

	public final synchronized void setMeterWindow(int materialSeconds) {
		for (int i = 0; i < 16; i++) {
			outputCaches[i].setWindow(materialSeconds);
		}
	}

	/**
	 * Writes each cache to the file, types 15 down to 0. It returns -1 as soon as a slot is not
	 * writable, leaving the rest cached. Otherwise it returns the number written.
	 */
	protected final synchronized int saveObjects() {
		int count = 0;
		try {
			for (int i = 16; i > 0; i--) {
				while (!outputCaches[i - 1].isEmpty()) {
					if (!super.isWritable(i - 1)) {
						if (DebugFlags.isEnabled(-9221964661971222528L))
							SimpleLog.newBuffer("ClassifyParaQueue", getKey(), "saveObjects").text("file is not writable !").flush();
						return -1;
					}
					Object o = outputCaches[i - 1].poll();
					if (o == null) {
						if (DebugFlags.isEnabled(-9221964661971222528L))
							SimpleLog.newBuffer("ClassifyParaQueue", getKey(), "saveObjects").text("fail to get object !").flush();
						continue;
					}
					super.write2(o, i - 1);
					count++;
				}
			}			
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyParaQueue", getKey(), "saveObjects").exception(e, false).flush();
		}
		return count;
	}
	
	// fills the output caches from the file before starting
	public final boolean start() {
		for (int i = 16; i > 0; i--) {
			// A null read is logged and skipped; the parent's readObject has already advanced the
			// read index past it.
			while (super.hasStored(i - 1) && !outputCaches[i - 1].isFull()) {
				Object o = super.readObject(i - 1);
				if (o != null) {
					outputCaches[i - 1].add(o);
				} else {
					if (DebugFlags.isEnabled(-9221964661971222528L))
						SimpleLog.newBuffer("ClassifyParaQueue", getKey(), "startup").text("fail to load object !").flush();
				}
			}
		}
		// The caches are filled before the parent starts the queue.
		return super.start();
	}

	public final synchronized long cachedCount() {
		return inputMeter.getCount() - outputMeter.getCount();
	}

	public final synchronized boolean hasStored(int type) {
		// True when either the cache or the file holds objects of this type.
		if (outputCaches[type].isEmpty()) {
			return super.hasStored(type);
		}
		return true;
	}

	public final synchronized void write2(Object object, int type) {
		inputMeter.increment();
		
		// With allowSpill set, a non-empty file takes the new object even if the cache has room,
		// so the object queues behind those already in the file.
		if (outputCaches[type].isFull() || (allowSpill && super.hasStored(type))) {
			if (super.isWritable(type))
				super.write2(object, type);
			else {
				outputCaches[type].add(object);
				if (DebugFlags.isEnabled(-9221964661971222528L))
					SimpleLog.newBuffer("ClassifyParaQueue", getKey(), "write").text("file is not writable !").flush();
			}
		} else
			outputCaches[type].add(object);
	}

	public final synchronized Object readObject(int type) {
		// Tops the cache up with one object from the file before polling: with 3 cached and 2 in
		// the file, one moves in and the oldest cached object is returned.
		if (super.hasStored(type) && !outputCaches[type].isFull()) {
			Object object = super.readObject(type);
			
			if (object != null)
				outputCaches[type].add(object);
			else
				if (DebugFlags.isEnabled(-9221964661971222528L))
					SimpleLog.newBuffer("ClassifyParaQueue", getKey(), "read").text("fail to load object !").flush();
		}
		
		Object object = outputCaches[type].poll();
		if (object != null)
			outputMeter.increment();

		return object;
	}
	
	public final synchronized void fillProperties(Properties props) {
		super.fillProperties(props);

		for (int i = 0; i < 16; i++) {
			props.put(new StringBuffer().append("used output cache[").append(i).append("]").toString(), Integer.toString(outputCaches[i].size()));
		}
		
		long size = cachedCount();
		props.put("cached size", Long.toString(size));
	}
}
