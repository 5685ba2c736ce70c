/*
 * Keeps 16 typed streams entirely in memory, each made of an input cache and an output cache.
 * write2 appends to the input cache, and each process call moves at most one object per type from
 * input to output while the output has room. readObject polls the output. The input and output
 * meters count write2 and readObject calls.
 */
package com.zalrelia.queue;

import com.zalrelia.cache.MemoryBuffer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;
import java.util.Properties;

public final class ClassifyQueue extends ClassifyQueueCache {
	private MemoryBuffer[] inputCaches, outputCaches;

	public ClassifyQueue() {
		super("queue.classify");
		setClassName("ClassifyQueue");
		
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

	public final synchronized int currentSize() {
		int size = 0;
		for (int i = 0; i < 16; i++) {
			size += inputCaches[i].size();
			size += outputCaches[i].size();
		}
		return size;
	}

	public final synchronized int capacity() {
		// Uses only type 0's caches and returns -1 when either of them reports a negative
		// capacity.
		if (inputCaches[0].capacity() < 0 || outputCaches[0].capacity() < 0) return -1;
		return inputCaches[0].capacity() + outputCaches[0].capacity();
	}

	public final synchronized void setMeterWindow(int materialSeconds) {
		for (int i = 0; i < 16; i++) {
			inputCaches[i].setWindow(materialSeconds);
			outputCaches[i].setWindow(materialSeconds);
		}
	}
	
	protected final synchronized boolean process() {
		try {
			// Types 15 down to 0, one object per type per pass; a type is skipped when its output
			// cache is full or its input cache is empty.
			for (int i = 16; i > 0; i--) {
				if (!outputCaches[i - 1].isFull() && !inputCaches[i - 1].isEmpty())
					outputCaches[i - 1].add(inputCaches[i - 1].poll());
			}
			return true;
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("ClassifyQueue", getKey(), "process").exception(e, false).flush();
		}
		return false;
	}

	public final synchronized long cachedCount() {
		return inputMeter.getCount() - outputMeter.getCount();
	}

	public final synchronized boolean isWritable(int type) {
		// Types outside 0 to 15 return false; write2 and readObject index the arrays without this
		// check.
		if (type >= 0 && type < 16)
			return !inputCaches[type].isFull();
		return false;
	}

	public final synchronized boolean hasStored(int type) {
		if (type >= 0 && type < 16)
			return !outputCaches[type].isEmpty();
		return false;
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
	
	/**
	 * Fixed-width row like the file queue's, but the CUI and CUO columns show only type 0's input
	 * and output cache usage; the last column halves the sum of the meters, so 10 in and 4 out
	 * gives 7.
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

		value = "S" + Integer.toString(currentSize());
		while (value.length() < 10) value += " ";
		oos.print(value);
		
		value = "C" + Integer.toString(capacity());
		while (value.length() < 10) value += " ";
		oos.print(value);
		
		value = "CUI" + Integer.toString(inputCaches[0].size());
		while (value.length() < 10) value += " ";
		oos.print(value);
		
		value = "CUO" + Integer.toString(outputCaches[0].size());
		while (value.length() < 10) value += " ";
		oos.print(value);
		
		long size = (inputMeter.getCount() + outputMeter.getCount()) >> 1;
		value = Long.toString(size);
		while (value.length() < 9) value += " ";
		oos.print(value);
		
		oos.println();

		super.printRow(title, oos);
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
