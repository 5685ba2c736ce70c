package com.zalrelia.queue;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.cache.MemoryBuffer;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 *	use disk as supplement
 */

public class ClassifyDirectQueue extends ClassifyListFileQueue {
	
	protected MemoryBuffer[] caches;
	private boolean order = true;

	public ClassifyDirectQueue(File file, int blockSize) throws IOException {
		this("queue.direct.classify", file, blockSize);
	}
	
	public ClassifyDirectQueue(String login, File file, int blockSize) throws IOException {
		super(login, file, blockSize);
		setActive(false);
		setClassName("ClassifyDirectQueue");
		
		// output cache list
		caches = new MemoryBuffer[16];
		for (int i = 0; i < 16; i++)
			caches[i] = new MemoryBuffer();
	}
	
	public void finalize() {
		super.finalize();
		// output cache
		for (int i = 0; i < 16; i++)
			caches[i] = null;
		caches = null;
		
	}
	
	public final synchronized void setOrder(boolean order) {
		this.order = order;
	}
	
	public final synchronized int currentSize() {
		int size = 0;
		for (int i = 0; i < 16; i++)
			size += caches[i].size();
		return size + super.currentSize();
	}
	
	public final synchronized int countItems(int priority) {
		return super.countItems(priority) + caches[priority].size();
	}
	
	public final synchronized void setMeterWindow(int capacity) {
		for (int i = 0; i < 16; i++)
			caches[i].setCapacity(capacity);
	}
	
	/**
	 * moves the cached objects into the file, highest priority first
	 */
	protected final synchronized int saveObjects() {
		int count = 0;
		
		try {
			for (int i = 16; i > 0; i--) {
				while (!caches[i - 1].isEmpty()) {
					if (!super.isWritable(i - 1)) {
						if (DebugFlags.isEnabled(-9221964661971222528L))
							SimpleLog.newBuffer("ClassifyDirectQueue", getLogin(), "saveObjects")
								.message("file is not writable !").log();
						return -1;
					}
					
					Object obj = caches[i - 1].poll();
					if (obj == null) {
						if (DebugFlags.isEnabled(-9221964661971222528L))
							SimpleLog.newBuffer("ClassifyDirectQueue", getLogin(), "saveObjects")
								.message("fail to get object !").log();
						continue;
					}
					
					super.write2(obj, i - 1);
					count++;
				}
			}
			
			if (DebugFlags.isEnabled(1154328879490400256L))
				SimpleLog.newBuffer("ClassifyDirectQueue", getLogin(), "saveObjects").begin()
					.append(count).append(" object(s) has been saved !").log();
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyDirectQueue", getLogin(), "saveObjects").begin()
					.append(count).append(" object(s) has been saved !").log();
		}

		return count;
	}
	
	public final boolean start() {
		// fill the caches with objects stored in the file
		for (int i = 16; i > 0; i--) {
			while (super.hasStored(i - 1) && !caches[i - 1].isFull()) {
				Object obj = super.readObject(i - 1);
				if (obj != null) {
					caches[i - 1].add(obj);
				} else {
					if (DebugFlags.isEnabled(-9221964661971222528L))
						SimpleLog.newBuffer("ClassifyDirectQueue", getLogin(), "startup")
							.message("fail to load object !").log();
				}
			}
		}

		return super.start();
	}
	
	public final synchronized long cachedCount() {
		return inputMeter.getCount() - outputMeter.getCount();
	}
	
	/**
	 * if cache is empty, so check the list
	 */
	public final synchronized boolean hasStored(int priority) {
		if (caches[priority].isEmpty()) {
			return super.hasStored(priority);
		} else {
			return true;
		}
	}
	
	public synchronized void write2(Object obj, int priority) {
		inputMeter.increment();

		/*
		 *	1) order is true: if objects of this priority are stored in the file,
		 *		put the new one into the file as well to keep the order.
		 *	2) order is false: if the cache is full, put into the file,
		 *		otherwise fill the cache first.
		 */
		if (caches[priority].isFull() || (order && super.hasStored(priority))) {
			// cache is full, or others of the same priority have been stored in the file
			if (super.isWritable(priority)) {
				super.write2(obj, priority);		// put later data at the end of the file
			} else {
				caches[priority].add(obj);
				if (DebugFlags.isEnabled(-9221964661971222528L))
					SimpleLog.newBuffer("ClassifyDirectQueue", getLogin(), "write")
						.message("file is not writable !").log();
			}
		} else {
			caches[priority].add(obj);
		}
	}
	
	public final synchronized Object readObject(int priority) {
		if (super.hasStored(priority) && !caches[priority].isFull()) {
			// move one object from the file into the cache
			Object obj = super.readObject(priority);
			if (obj != null) {
				caches[priority].add(obj);
			} else {
				if (DebugFlags.isEnabled(-9221964661971222528L))
					SimpleLog.newBuffer("ClassifyDirectQueue", getLogin(), "read")
						.message("fail to load object !").log();
			}
		}

		// get from cache
		Object obj;
		if ((obj = caches[priority].poll()) != null)
			outputMeter.increment();
		
		return obj;
	}

	
	public final synchronized void fillProperties(Properties p) {
		super.fillProperties(p);
		for (int i = 0; i < 16; i++)
			p.put("used output cache[" + i + "]", Integer.toString(caches[i].size()));
		p.put("cached size", Long.toString(cachedCount()));
	}

}
