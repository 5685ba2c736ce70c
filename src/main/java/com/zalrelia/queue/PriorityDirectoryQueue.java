/*
 * Stores each queued object as its own ".obj" file in a directory. A 64-slot FileSlotStore named
 * description.dat keeps the input and output indexes and the counts for each priority. write2
 * names the file after the priority and that priority's next input index, advances the index and
 * writes the serialized object. poll takes the highest readable priority from 15 down to 0,
 * rebuilds the name from that priority's output index, then reads, deletes and deserializes the
 * file. Meter counts are restored from the store at construction and saved in stop.
 */
package com.zalrelia.queue;

import com.zalrelia.FileUtils;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.cache.FileSlotStore;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Properties;

public final class PriorityDirectoryQueue extends QueueCache2 {
	private FileSlotStore descriptionStore;
	private File directory;
	/**
	 * Set to true in the constructor and not changed in this class; it controls whether write2 and
	 * poll tick the meters.
	 */
	private boolean syncOnWrite;

	public PriorityDirectoryQueue(File file) throws IOException {
		this("queue.directory.priority",file);
	}
	private PriorityDirectoryQueue(String key,File file) throws IOException {
		super(key);
		this.directory = file;
		setName("PriorityDirectoryQueue");
		this.syncOnWrite = true;

		File file2 = new File(file,"description.dat");
		// The store has 64 slots, but the queue methods here use only indices 0 to 15, as
		// priorities.
		this.descriptionStore = new FileSlotStore(file2,64);
		this.inputMeter.setCount(this.descriptionStore.getSavedInputIndex());
		this.outputMeter.setCount(this.descriptionStore.getSavedOutputIndex());
	}

	public final void finalize() {
		super.finalize();
		this.directory = null;
		this.descriptionStore = null;
	}
	public final synchronized int currentSize() { return this.descriptionStore.getUsedCount(); }
	public final synchronized int capacity() { return this.descriptionStore.getCapacity(); }

	//transfer...
	protected final int saveObjects() {
		// Returns 0 because write2 puts every object on disk immediately.
		if(DebugFlags.isEnabled(1154328879490400256L)) {
			SimpleLog.newBuffer("PriorityDirectoryQueue",getName(),"saveObjects").appendMessage("objects have already been saved !").flush();
		}
		return 0;
	}
	
	//control...
	public final void stop() {
		super.stop();
		
		try {
			this.descriptionStore.saveInputIndex(this.inputMeter.getCount());
			this.descriptionStore.saveOutputIndex(this.outputMeter.getCount());
			this.descriptionStore.close();
		}
		catch(Exception exc) {			
			if(DebugFlags.isEnabled(-9221964661971222528L)) {
				SimpleLog.newBuffer("PriorityDirectoryQueue",getName(),"shutdown").appendException(exc,false).flush();
			}
		}
		
		// When removable, it deletes the description file and then the whole directory, including
		// any object files not yet polled.
		if(getRemovable()) {
			//remove local files...
			File file;
			if(((file = this.descriptionStore.getFile()) != null) &&
				file.exists() && !file.delete()) {
				if(DebugFlags.isEnabled(1154328879490400256L)) {
					SimpleLog.newBuffer("PriorityDirectoryQueue",getName(),"shutdown").appendPrefix().append("file(").append(file.getName()).append(") CANNOT be removed !").flush();
				}
			}
			//remove all files...
			FileUtils.deleteDirectory(this.directory);
		}
	}

	//store...
	private synchronized int getPriorityCount(int priority) { return this.descriptionStore.getItemCount(priority); }
	/**
	 * Returns true only when all 16 priorities, 15 down to 0, are writable; one full priority
	 * makes it false.
	 */
	public final synchronized boolean hasCapacity() {
		for(int priority = 16;priority > 0;--priority) {
			if(this.descriptionStore.isSlotWritable(priority - 1)) {continue;}
			
			return false;
		}
		return true;
	}
	/**
	 * Unlike hasCapacity, this checks only the given priority.
	 */
	public final synchronized boolean isWritable(int priority) { return this.descriptionStore.isSlotWritable(priority); }
	/**
	 * Returns true as soon as any priority from 15 down to 0 is readable, meaning data is stored.
	 */
	public final synchronized boolean isEmpty() {
		for(int priority = 16;priority > 0;--priority) {
			if(this.descriptionStore.isSlotReadable(priority - 1)) {return true;}
		}
		return false;
	}
	public final synchronized void write2(Object object,int priority) {
		try {
			int index = this.descriptionStore.getInputIndex(priority);
			//priority in the high word, index in the low word...
			long position = (((long)priority << 32) + index);
			// For priority 3 and index 5 the position is 3 * 2^32 + 5 = 12884901893. A positive
			// index stays below 2^31, so it never reaches the priority bits.
			String key = HexFormat.toHex(position);
			
			//get file...
			File file = new File(this.directory,key + ".obj");
			//update input index...
			++index;
			// The index is wrapped to 1 and saved before the file is written, so a failed write
			// leaves a gap that poll later treats as a missing file.
			if( index >= Integer.MAX_VALUE ) index = 1;
			this.descriptionStore.setInputIndex(priority,index);
			
			if(this.syncOnWrite) {
				this.inputMeter.tick();
			}
			//check file...
			if(file.exists() && DebugFlags.isEnabled(2307250384097247232L)) {
				// After this message the existing file is overwritten, because FileOutputStream
				// truncates it.
				SimpleLog.newBuffer("PriorityDirectoryQueue",getName(),"write").appendPrefix().append("key(").append(key).append(") already exists !").flush();
			}
			//write object...
			FileOutputStream fos = new FileOutputStream(file);
			// close sits in finally so the stream is released even when serialize or write throws.
			try {
				fos.write(ObjectWriter.serialize(object));
			}
			finally {
				fos.close();
			}
		}
		catch( Exception exc ) {
			if(DebugFlags.isEnabled(-9221964661971222528L)) {
				SimpleLog.newBuffer("PriorityDirectoryQueue",getName(),"write").appendException(exc,false).flush();
			}
		}
	}
	public final synchronized Object poll() {
		try {
			//find non-empty priority...
			int priority = 16;
			// Searches from priority 15 down and stops at the first readable one; priority is -1
			// when none is readable.
			while(--priority >= 0) {
				if(!this.descriptionStore.isSlotReadable(priority)) {continue;}
				break;
			}
			//all the priorities can't be readable...
			if(priority < 0) {
				return null;
			}
			
			int index = this.descriptionStore.getOutputIndex(priority);
			long position = (((long)priority << 32) + index);
			String key = HexFormat.toHex(position);
			
			//update output index...
			++index;
			if( index >= Integer.MAX_VALUE ) index = 1;
			// The output index moves forward before the file is opened, so a missing or empty file
			// is skipped, not retried.
			this.descriptionStore.setOutputIndex(priority,index);

			if(this.syncOnWrite) {
				this.outputMeter.tick();
			}
			//check file...
			File file = new File(this.directory,key + ".obj");
			// A missing file lowers the used count by one, so the lost entry stops counting as
			// stored.
			if( !file.exists() ) {
				//update used count...
				this.descriptionStore.setUsedCount( this.descriptionStore.getUsedCount() - 1 );

				if(DebugFlags.isEnabled(2307250384097247232L)) {
					SimpleLog.newBuffer("PriorityDirectoryQueue",getName(),"read").appendPrefix().append("key(").append(key).append(") not exists !").flush();
				}
				return null;
			}

			//check file length...
			int fl;
			// The length is cast to int, and a zero length is handled like a missing file.
			if( ( fl = (int)file.length() ) <= 0 ) {
				//update used count...
				this.descriptionStore.setUsedCount( this.descriptionStore.getUsedCount() - 1 );
				
				if(DebugFlags.isEnabled(2307250384097247232L)) {
					SimpleLog.newBuffer("PriorityDirectoryQueue",getName(),"read").appendPrefix().append("invalid length(").append(fl).append(") !").flush();
				}
				return null;
			}
			//read file...
			byte[] block = new byte[fl];
			RandomAccessFile raf = new RandomAccessFile(file,"r");
			raf.readFully(block);
			// The file is deleted before deserialization, so if deserialize throws, null is
			// returned and the file is already gone.
			raf.close();
			//remove file...
			file.delete();
			
			//deserialize object...
			Object object = SerialUtil.deserialize(block);

			return object;
		}
		catch(Exception exc) {
			if(DebugFlags.isEnabled(-9221964661971222528L)) {
				SimpleLog.newBuffer("PriorityDirectoryQueue",getName(),"read").appendException(exc,false).flush();
			}
			return null;
		}
	}
	
	/**
	 * Starts a new line indented by 10 spaces, then prints "P" and the item count for priorities 0
	 * to 6 only, each padded to 10. No newline is printed at the end.
	 */
	private void printPriorities(PrintWriter writer) {
		String s;
		int priority = 0;
		writer.println();
		writer.print("          ");
		for(;priority < 7;++priority) {
			s = "P" + Integer.toString(getPriorityCount(priority));
			for(;s.length() < 10;s = s + " ");
			writer.print(s);
		}
	}
	/**
	 * Prints the same padded row as the other file queues, with "PriorityDirectory" as the name
	 * column and the description store's counts. The parent's row follows, then the per-priority
	 * line.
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
		//used count...
		for(s = "S" + Integer.toString(this.descriptionStore.getUsedCount());s.length() < 10;s = s + " ");
		writer.print(s);
		//capacity...
		for(s = "C" + Integer.toString(this.descriptionStore.getCapacity());s.length() < 10;s = s + " ");
		writer.print(s);
		//total count...
		for(s = "#" + Long.toString(this.descriptionStore.getTotalCount());s.length() < 10;s = s + " ");
		writer.print(s);
		//free count...
		for(s = "*" + Integer.toString(this.descriptionStore.getFreeCount());s.length() < 10;s = s + " ");
		writer.print(s);
		//rate...
		for(s = Long.toString((this.inputMeter.getCount() + this.outputMeter.getCount()) >> 1);s.length() < 9;s = s + " ");
		writer.print(s);
		writer.println();
		super.printRow(header,writer);
		printPriorities(writer);
	}
	/**
	 * Adds the description store's total and free counts after the parent's properties.
	 */
	public final synchronized void fillProperties(Properties props) {
		super.fillProperties(props);
		//total count...
		props.put("total count",Integer.toString(this.descriptionStore.getTotalCount()));
		//free count...
		props.put("free count",Integer.toString(this.descriptionStore.getFreeCount()));
	}
}
