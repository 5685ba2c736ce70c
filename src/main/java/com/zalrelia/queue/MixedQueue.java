/*
 * Two-tier queue built on the slot file of HashFileQueue. offer only fills an in-memory input
 * cache, and poll only drains an in-memory output cache. process links the two caches through the
 * file: each call moves at most one object from the input cache to either the output cache or the
 * file. It then moves at most one object from the file into the output cache. saveObjects flushes
 * both caches into the file, the output cache first. currentSize adds both caches to the file's
 * size.
 */
package com.zalrelia.queue;

import com.zalrelia.cache.MemoryBuffer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public final class MixedQueue extends HashFileQueue {
	private MemoryBuffer inputCache;
	private MemoryBuffer outputCache;
	/**
	 * When true, process sends new objects to the file whenever the file already holds data, so
	 * they queue behind older file entries.
	 */
	private boolean writeThrough;

	public MixedQueue(File file,int slots) throws IOException {
		super("queue.mixed",file,slots);
		setName("MixedQueue");
		this.writeThrough = true;
		this.inputCache = new MemoryBuffer();
		this.outputCache = new MemoryBuffer();
	}

	//override methods...
	public final void finalize() {
		super.finalize();
		this.inputCache = null;
		this.outputCache = null;
	}
	
	//properties...
	public final void setWriteThrough(boolean writeThrough) {
		this.writeThrough = writeThrough;
	}
	public final synchronized int currentSize() {
		int count = this.inputCache.size() + this.outputCache.size();
		return count + super.currentSize();
	}
	
	/**
	 * The capacity is applied to each cache on its own, so the two caches together can hold twice
	 * the value. The file keeps its own slot count.
	 */
	public final synchronized void setCapacity(int capacity) {
		this.inputCache.setCapacity(capacity);
		this.outputCache.setCapacity(capacity);
	}
	//transfer...
	protected final synchronized boolean process() {
		try {
			boolean parsed = false;
			
			//parse input cache...
			if(!this.inputCache.isEmpty()) {
				Object object = this.inputCache.remove();
				// Returns true on a null object so the caller treats the step as done; the null is
				// not retried.
				if(object == null) {
					if(DebugFlags.isEnabled(-9221964661971222528L)) {
						SimpleLog.newBuffer("MixedQueue",getName(),"process").appendMessage("fail to get object !").flush();
					}
					
					return true;
				}
				
				// The object goes to the file when outputCache is full, or when write-through is
				// on and the file already holds data, so it queues behind older file entries.
				if(this.outputCache.isFull() || 
						(this.writeThrough && (parsed = super.isEmpty()))) {
					// If the file cannot take the object, it is added to the output cache instead
					// of being dropped.
					if(!super.hasCapacity()) {
						//cache object...
						this.outputCache.add(object);
						
						if(DebugFlags.isEnabled(-9221964661971222528L)) {
							SimpleLog.newBuffer("MixedQueue",getName(),"process").appendMessage("file is not writable !").flush();
						}
						return true;
					}
					
					//file is writable...
					super.offer(object);
				}
				else {
					this.outputCache.add(object);
				}
			}
			
			//parsed input...
			if(!super.isEmpty() || this.outputCache.isFull()) {
				return true;
			}
			
			//fill output cache...
			Object object;
			// Reached only when the file has readable data and the output cache has room. One
			// object is moved per call.
			if((object = super.poll()) == null) {
				if(DebugFlags.isEnabled(-9221964661971222528L)) {
					SimpleLog.newBuffer("MixedQueue",getName(),"process").appendMessage("fail to load object !").flush();
				}
				return true;
			}
			
			this.outputCache.add(object);
			
			return true;
		}
		catch(Exception exc) {
			if(DebugFlags.isEnabled(-9221964661971222528L)) {
				SimpleLog.newBuffer("MixedQueue",getName(),"process").appendException(exc,false).flush();
			}
			// Only an exception leads to false; every other path returns true.
			return false;
		}
	}
	/**
	 * Writes the output cache before the input cache, so the file keeps the order in which poll
	 * would have returned them. Returns -1 as soon as the file is full, leaving the rest in
	 * memory. Otherwise it returns the number written, and null items are skipped without being
	 * counted.
	 */
	protected final synchronized int saveObjects() {
		int count = 0;
		
		try {
			//save output cache...
			while(!this.outputCache.isEmpty()) {
				//save object...
				if(!super.hasCapacity()) {
					if(DebugFlags.isEnabled(-9221964661971222528L)) {
						SimpleLog.newBuffer("MixedQueue",getName(),"saveObjects").appendMessage("file is not writable !").flush();
					}
					return -1;
				}
				//get object...
				Object object = this.outputCache.remove();
				if(object == null) {
					if(DebugFlags.isEnabled(-9221964661971222528L)) {
						SimpleLog.newBuffer("MixedQueue",getName(),"saveObjects").appendMessage("fail to get object !").flush();
					}
					continue;
				}
				
				super.offer(object);
				count++;
			}
			
			//save input cache...
			while(!this.inputCache.isEmpty()) {
				//save object...
				if(!super.hasCapacity()) {
					if(DebugFlags.isEnabled(-9221964661971222528L)) {
						SimpleLog.newBuffer("MixedQueue",getName(),"saveObjects").appendMessage("file is not writable !").flush();
					}
					return -1;
				}
				//get object...
				Object object = this.inputCache.remove();
				if(object == null) {
					if(DebugFlags.isEnabled(-9221964661971222528L)) {
						SimpleLog.newBuffer("MixedQueue",getName(),"saveObjects").appendMessage("fail to get object !").flush();
					}
					continue;
				}
				
				super.offer(object);
				count++;
			}
		}
		catch(Exception exc) {			
			if(DebugFlags.isEnabled(-9221964661971222528L)) {
				SimpleLog.newBuffer("MixedQueue",getName(),"saveObjects").appendException(exc,false).flush();
			}
		}
		return count;
	}
	/**
	 * The input meter count minus the output meter count; for example, 120 offered and 95 polled
	 * give 25.
	 */
	public final synchronized long cachedCount() {
		return this.inputMeter.getCount() - this.outputMeter.getCount();
	}
	
	//store...
	public final synchronized boolean hasCapacity() { return this.inputCache.isFull() ? false : true; }
	/**
	 * hasCapacity checks only the input cache. isEmpty returns true when the output cache holds
	 * objects, so a reader sees nothing until process has moved data there.
	 */
	public final synchronized boolean isEmpty() { return this.outputCache.isEmpty() ? false : true; }
	
	public final synchronized void offer(Object object) {
		inputMeter.tick();
		this.inputCache.add(object);
	}
	public final synchronized Object poll() {
		Object object = this.outputCache.remove();
		if(object != null) {			
			this.outputMeter.tick();
		}
		return object;
	}
	
	//attributes...
	public final synchronized void fillProperties(Properties props) {
		super.fillProperties(props);
		
		// The null checks allow this to run after finalize has cleared the caches.
		if(this.inputCache != null) {			
			props.put("used input cache",Integer.toString(this.inputCache.size()));
		}
		if(this.outputCache != null) {			
			props.put("used output cache",Integer.toString(this.outputCache.size()));
		}
		props.put("cached size",Long.toString(cachedCount()));
	}
}
