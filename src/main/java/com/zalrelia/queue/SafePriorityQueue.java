/*
 * A priority queue whose write2 puts each object into the inherited output cache under its
 * priority and counts it on the input meter. hasCapacity and isWritable ignore the priority and
 * only report whether that cache still has room.
 */
package com.zalrelia.queue;

import java.io.File;
import java.io.IOException;

public final class SafePriorityQueue extends PriorityDirectQueue {
	
	public SafePriorityQueue(File file, int blockSize) throws IOException {
		super("queue.safe.priority", file, blockSize);
	}

	public final synchronized boolean hasCapacity() {
		return !outputCache.isFull();
	}
	
	public final synchronized boolean isWritable(int priority) {
		return !outputCache.isFull();
	}

	public final synchronized void write2(Object obj, int priority) {
		inputMeter.increment();
		outputCache.add(priority, obj);
	}

}
