/*
 * Keeps a FIFO queue of serialized objects in a slot file managed by FileSlotStore, using slot 0
 * only. offer serializes each object with ObjectWriter, writes it to the store and advances the
 * store's input index. poll reads a block back, advances the output index and deserializes the
 * block with SerialUtil. The input and output meters start from the indexes saved in the file, and
 * stop writes them back, so the counts survive a restart. Every public store access holds the
 * instance lock.
 */
package com.zalrelia.queue;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.cache.FileSlotStore;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

public class ListFileQueue extends NormalQueueCache {
	private FileSlotStore store;
	/**
	 * When true, offer and poll tick the input and output meters. When false, the meters keep the
	 * values restored from the file.
	 */
	private boolean syncOnWrite;

	/**
	 * The store must be opened before the meters are set, because the saved indexes are read from
	 * it.
	 */
	protected ListFileQueue(String key, File file, int slots) throws IOException {
		super(key);
		setName("ListFileQueue");
		this.syncOnWrite = true;
		this.store = new FileSlotStore(file, slots);
		this.inputMeter.setCount(this.store.getSavedInputIndex());
		this.outputMeter.setCount(this.store.getSavedOutputIndex());
	}
	public void finalize() {
		super.finalize();
		this.store = null;
	}
	
	protected final void disableSync(boolean disabled) {
		this.syncOnWrite = false;
	}
	
	//properties...
	public synchronized int currentSize() { return this.store.getUsedCount(); }
	public final synchronized int capacity() { return this.store.getCapacity(); }
	
	//transfer...
	protected int saveObjects() {
		// Returns 0 because offer writes every object straight to the file, so nothing is held in
		// memory to save.
		if(DebugFlags.isEnabled(1154328879490400256L)) {
			SimpleLog.newBuffer("ListFileQueue",getName(),"saveObjects").appendMessage("objects have already been saved !").flush();
		}
		return 0;
	}
	
	//control...
	public final void stop() {
		super.stop();
		
		// This runs after super.stop. Failures while saving the indexes or closing the store are
		// only logged, so the file removal below still runs.
		try {
			this.store.saveInputIndex(this.inputMeter.getCount());
			this.store.saveOutputIndex(this.outputMeter.getCount());
			this.store.close();
		}
		catch(Exception exc) {			
			if(DebugFlags.isEnabled(-9221964661971222528L)) {
				SimpleLog.newBuffer("ListFileQueue",getName(),"shutdown").appendException(exc,false).flush();
			}
		}
		
		//remove local files...
		File file;
		// The file is deleted only when the queue is marked removable. A failed delete is logged,
		// not thrown.
		if(getRemovable() && ((file = store.getFile()) != null) &&
			file.exists() && !file.delete()) {
			if(DebugFlags.isEnabled(1154328879490400256L)) {
				SimpleLog.newBuffer("ListFileQueue",getName(),"shutdown").appendPrefix().append("file(").append(file.getName()).append(") CANNOT be removed !").flush();
			}
		}
	}
	
	//store...
	public synchronized boolean hasCapacity() { return this.store.isSlotWritable(0); }
	/**
	 * Both checks look at slot 0 only. isEmpty returns true when slot 0 is readable, which means
	 * data is stored; NormalQueueCache.hasStored passes that value on unchanged.
	 */
	public synchronized boolean isEmpty() { return this.store.isSlotReadable(0); }
	
	public synchronized void offer(Object object) {
		try {
			int index = this.store.getInputIndex();
			
			//write...
			this.store.writeSlot(0,ObjectWriter.serialize(object));
			
			//update input index...
			index++;
			// The index wraps to 1, never 0. For example, 2147483646 increments to
			// Integer.MAX_VALUE and is reset to 1, so MAX_VALUE is never stored.
			if(index >= Integer.MAX_VALUE) {index = 1;}
		
			if(this.syncOnWrite) {
				this.inputMeter.tick();
			}
			this.store.setInputIndex(index);
		}
		catch(Exception exc) {
			if(DebugFlags.isEnabled(-9221964661971222528L)) {
				SimpleLog.newBuffer("ListFileQueue",getName(),"write").appendException(exc,false).flush();
			}
		}
	}
	public synchronized Object poll() {
		try {
			int index = this.store.getOutputIndex();
		
			//read...
			Object object;
			byte[] block = this.store.readSlot(0);
		
			//update output index...
			++index;
			// The output index moves forward before the block is checked, so a missing or empty
			// block is skipped rather than retried on the next poll.
			if(index >= Integer.MAX_VALUE) {index = 1;}
			this.store.setOutputIndex(index);
		
			// On an empty block the used count is lowered by one, so the skipped slot no longer
			// counts as stored.
			if((block == null) || (block.length <= 0)) {
				//update used count...
				this.store.setUsedCount( this.store.getUsedCount() - 1 );
				
				if(DebugFlags.isEnabled(-9221964661971222528L)) {
					SimpleLog.newBuffer("ListFileQueue",getName(),"read").appendPrefix().append("fail to get file bytes(").append(index).append(") !").flush();
				}
				return null;
			}
		
			if(this.syncOnWrite) {
				this.outputMeter.tick();
			}
			object = SerialUtil.deserialize(block);
			return object;
		}
		catch(Exception exc) {
			// Returns null after any exception, the same result as an empty block.
			if(DebugFlags.isEnabled(-9221964661971222528L)) {
				SimpleLog.newBuffer("ListFileQueue",getName(),"read").appendException(exc,false).flush();
			}
			return null;
		}
	}
	
	//descriptions...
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
		//used count...
		for(s = "S" + Integer.toString(this.store.getUsedCount());s.length() < 10;s = s + " ");
		writer.print(s);
		//capacity...
		for(s = "C" + Integer.toString(this.store.getCapacity());s.length() < 10;s = s + " ");
		writer.print(s);
		//total count...
		for(s = "#" + Long.toString(this.store.getTotalCount());s.length() < 10;s = s + " ");
		writer.print(s);
		//free count...
		for(s = "*" + Integer.toString(this.store.getFreeCount());s.length() < 10;s = s + " ");
		writer.print(s);
		//rate...
		for(s = Long.toString((this.inputMeter.getCount() + this.outputMeter.getCount()) >> 1);s.length() < 9;s = s + " ");
		writer.print(s);
		writer.println();
		super.printRow(header,writer);
	}
	/**
	 * Adds the slot file's total and free counts to the readable and writable flags set by the
	 * parent.
	 */
	public synchronized void fillProperties(Properties props) {
		super.fillProperties(props);
		
		//total count...
		props.put("total count",Integer.toString(this.store.getTotalCount()));
		//free count...
		props.put("free count",Integer.toString(this.store.getFreeCount()));
	}
}
