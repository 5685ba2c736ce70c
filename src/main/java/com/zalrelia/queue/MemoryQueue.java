/*
 * Holds the queue entirely in a MemoryBuffer, with no persistence. offer always ticks the input
 * meter and then adds the object. poll removes an object and ticks the output meter and readCount
 * only when the removal returns non-null. Every public accessor and queue method synchronizes on
 * the instance.
 */
package com.zalrelia.queue;

import com.zalrelia.cache.MemoryBuffer;

import java.io.PrintWriter;
import java.util.Properties;

public final class MemoryQueue extends NormalQueueCache {
	private MemoryBuffer cache;
	/**
	 * Counts only polls that returned an object; it is printed as the R column.
	 */
	private int readCount;

	public MemoryQueue() {
		super("queue.list");
		this.cache = new MemoryBuffer();
	}
	
	//override methods...
	public final void finalize() {
		super.finalize();
		this.cache = null;
	}
	
	public final synchronized int currentSize() { return this.cache.size(); }
	public final synchronized int capacity() { return this.cache.capacity(); }
	public final synchronized void setCapacity(int capacity) { this.cache.setCapacity(capacity); }
	public final synchronized boolean hasCapacity() { return this.cache.isFull() ? false : true; }
	/**
	 * Returns true when the buffer holds objects, the "readable" sense that NormalQueueCache
	 * reports.
	 */
	public final synchronized boolean isEmpty() { return this.cache.isEmpty() ? false : true; }
	
	
	//queue api...
	public final synchronized void offer(Object object) {
		// The meter ticks before add is called, whatever add then does with the object.
		inputMeter.tick();
		this.cache.add(object);
	}
	public final synchronized Object poll() {
		Object object = this.cache.remove();
		if(object != null) {			
			this.outputMeter.tick();
			this.readCount++;
		}
		return object;
	}
	/**
	 * Uses the same padded layout as the file queues. The name column shows "Memory", then S size,
	 * C capacity, T the buffer's total count and R readCount.
	 */
	public final synchronized void printRow(String header,PrintWriter writer) {
		String s;
		//name...
		for(s = header;s.length() < 10;s = s + " ");
		writer.print(s);
		s = getClass().getName();
		s = s.substring( s.lastIndexOf('.') + 1 );
		if(s.endsWith("Queue")) {s = s.substring(0,s.length() - "Queue".length());}
		for(;s.length() < 20;s = s + " ");
		writer.print(s);
		//current size...
		for(s = "S" + Integer.toString(currentSize());s.length() < 10;s = s + " ");
		writer.print(s);
		//capacity...
		for(s = "C" + Integer.toString(capacity());s.length() < 10;s = s + " ");
		writer.print(s);
		//total count...
		for(s = "T" + Integer.toString(this.cache.count());s.length() < 10;s = s + " ");
		writer.print(s);
		//read count...
		for(s = "R" + Integer.toString(this.readCount);s.length() < 10;s = s + " ");
		writer.print(s);
		//rate...
		for(s = Long.toString((this.inputMeter.getCount() + this.outputMeter.getCount()) >> 1);s.length() < 9;s = s + " ");
		writer.print(s);
		writer.println();
		super.printRow(header,writer);
	}
	public final synchronized void fillProperties(Properties props) {
		super.fillProperties(props);
		//total count...
		props.put("total count",Integer.toString(this.cache.count()));
	}
}
