/*
 * Writes skip the parent's path: isWritable checks only that the type's memory cache has room, and
 * write2 meters the object and appends it to that cache.
 */
package com.zalrelia.queue;

import java.io.File;
import java.io.IOException;

public final class ClassifySafeQueue extends ClassifyDirectQueue {
		
	public ClassifySafeQueue(File cacheFolder, int slotCount) throws IOException {
		super("queue.safe.classify", cacheFolder, slotCount);
	}
	
	public final synchronized boolean isWritable(int type) {
		return !caches[type].isFull();
	}
	
	public final synchronized void write2(Object object, int type) {
		inputMeter.increment();
		caches[type].add(object);
	}
}
