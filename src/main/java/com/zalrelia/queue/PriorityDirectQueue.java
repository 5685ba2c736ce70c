/*
 * Puts an in-memory ListStore output cache in front of the priority slot file inherited from
 * PriorityListFileQueue. write2 keeps objects in the cache while it has room and either
 * write-through is off or the file holds nothing readable. Otherwise it writes to the file, or to
 * the cache if the file is full. poll and start move objects from the file into the cache at
 * priority 0 and serve readers from the cache. saveObjects pushes the cache back into the file.
 */
package com.zalrelia.queue;

import com.zalrelia.cache.ListStore;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class PriorityDirectQueue extends PriorityListFileQueue {
	protected ListStore outputCache;
	private boolean writeThrough;

	public PriorityDirectQueue(File file,int slots) throws IOException {
		this("queue.direct.priority",file,slots);
	}
	protected PriorityDirectQueue(String key,File file,int slots) throws IOException {
		super(key,file,slots);
		this.writeThrough = true;
		setNotifyOnWrite(false);
		setName("PriorityDirectQueue");
		this.outputCache = new ListStore();
	}
	//override methods...
	public void finalize() {
		super.finalize();
		this.outputCache = null;
	}
	//properties...
	public final void setWriteThrough(boolean writeThrough) {
		this.writeThrough = writeThrough;
	}
	public final synchronized int currentSize() {
		return this.outputCache.size() + super.currentSize();
	}
	/**
	 * Counts the given priority in both the cache and the file.
	 */
	public final synchronized int getSlotCount(int priority) {
		int count = this.outputCache.countItems(priority);
		return count + super.getSlotCount(priority);
	}
	//properties...
	public final synchronized void setCapacity(int capacity) {
		this.outputCache.setCapacity(capacity);
	}
	//transfer...	
	protected final synchronized int saveObjects() {
		int count = 0;
		
		try {
			//save output cache...
			while(!this.outputCache.isEmpty()) {
				//check file...
				if(!super.hasCapacity()) {
					if(DebugFlags.isEnabled(-9221964661971222528L)) {
						SimpleLog.newBuffer("PriorityDirectQueue",getName(),"saveObjects").appendMessage("file is not writable !").flush();
					}
					return -1;
				}
				//get object...
				Object object = this.outputCache.take();
				if(object == null) {
					if(DebugFlags.isEnabled(-9221964661971222528L)) {
						SimpleLog.newBuffer("PriorityDirectQueue",getName(),"saveObjects").appendMessage("fail to get object !").flush();
					}
					continue;
				}
				//save object...
				super.write2(object,15);
				// Every flushed object is written at priority 15, whatever priority it had in the
				// cache.
				++count;
			}
			//success...
			if(DebugFlags.isEnabled(1154328879490400256L)) {
				SimpleLog.newBuffer("PriorityDirectQueue",getName(),"saveObjects").appendPrefix().append(count).append(" object(s) has been saved !").flush();
			}
		}
		catch(Exception exc) {
			if(DebugFlags.isEnabled(-9221964661971222528L)) {
				SimpleLog.newBuffer("PriorityDirectQueue",getName(),"saveObjects").appendException(exc,false).flush();
			}
		}
		return count;
	}
	/**
	 * Not synchronized. It preloads the cache until the file reports no readable data or the cache
	 * is full. A null from the file is logged, and the loop tries again while the file still
	 * reports data.
	 */
	public final boolean start() {
		//load objects into output cache...
		while(super.isEmpty() && !this.outputCache.isFull()) {
			//load object...
			Object object;
			if((object = super.poll()) != null) {
				//put object...
				this.outputCache.put(0,object);
				continue;
			}
			if(DebugFlags.isEnabled(-9221964661971222528L)) {
				SimpleLog.newBuffer("PriorityDirectQueue",getName(),"startup").appendMessage("fail to load object !").flush();
			}
		}
		//start...
		return super.start();
	}
	public final synchronized long cachedCount() {
		return this.inputMeter.getCount() - this.outputMeter.getCount();
	}
	
	public final synchronized boolean isEmpty() {
		// Returns true when the cache holds objects; otherwise the file's answer is used.
		return this.outputCache.isEmpty() ? super.isEmpty() : true;
	}
	public synchronized void write2(Object object,int priority) {
		// The meter ticks for every write, whichever tier receives the object.
		inputMeter.tick();
		//save to output cache...
		if(!this.outputCache.isFull() && 
			(!this.writeThrough || (this.writeThrough && !super.isEmpty()))) {
			// Taken when the cache has room and either write-through is off or the file has
			// nothing readable. With write-through on and data in the file, the object goes to the
			// file so that it stays behind the older entries.
			this.outputCache.put(priority,object);
			return;
		}

		//check file...
		if(!super.hasCapacity()) {
			// When the file is full, the object is put in the cache anyway so it is not dropped.
			this.outputCache.put(priority,object);
			if(DebugFlags.isEnabled(-9221964661971222528L)) {
				SimpleLog.newBuffer("PriorityDirectQueue",getName(),"write").appendMessage("file is not writable !").flush();
			}
			return;
		}
		//file is writable...
		super.write2(object,priority);
	}
	public final synchronized Object poll() {
		//fill output cache...
		if(super.isEmpty() && !this.outputCache.isFull()) {
			//get block...
			Object object;
			// Moves at most one object per poll from the file into the cache. It enters the cache
			// at priority 0, whatever its priority was in the file.
			if((object = super.poll()) != null) {
				this.outputCache.put(0,object);
			}
			else if(DebugFlags.isEnabled(-9221964661971222528L)){
				SimpleLog.newBuffer("PriorityDirectQueue",getName(),"read").appendMessage("fail to load object !").flush();
			}
		}
		//read from output cache...
		if(!this.outputCache.isEmpty()) {
			//get object...
			Object object = this.outputCache.take();
			if(object != null) {			
				this.outputMeter.tick();
			}
			return object;
		}
		return null;
	}
	
	//descriptions...
	public final synchronized void fillProperties(Properties props) {
		super.fillProperties(props);
		//used output cache...
		props.put("used output cache",Integer.toString(this.outputCache.size()));
		//cached size...
		props.put("cached size",Long.toString(cachedCount()));
	}
}
