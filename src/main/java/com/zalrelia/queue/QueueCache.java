/*
 * Abstract base for queue caches that declares both plain offer/poll and priority-aware
 * write2/readObject, and prints the input and output meters. Its static load builds a concrete
 * queue from a configuration node. load reads the node's type, size and flags, picks the matching
 * subclass, prepares its file or directory under the peer path, and then applies the common meter,
 * flux and removal settings; any failure yields null.
 */
package com.zalrelia.queue;

import com.zalrelia.cache.AbstractCache;
import com.zalrelia.cache.IndexTypes;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.PrintWriter;

public abstract class QueueCache extends AbstractCache {

	public QueueCache(String login) {
		super(login);
		setClassName("QueueCache");
	}
	
	public abstract boolean hasCapacity();
	
	public abstract boolean isWritable(int priority);
	public abstract boolean isEmpty();
	public abstract boolean hasStored(int priority);

	
	public abstract void offer(Object obj);
	public abstract void write2(Object obj, int priority);

	public abstract Object poll();
	public abstract Object readObject(int priority);

	
	/**
	 * Indents 10 spaces so the meters line up under the status row a subclass has just printed.
	 */
	public void printRow(String headStuff, PrintWriter pw) {
		pw.print("          ");
		inputMeter.print("I", pw);
		outputMeter.print("O", pw);
	}
	
	
	public static QueueCache load(ConfigNode node, File peerPath) {
		String s;
		// A missing or empty type stops loading. A type without the 'queue' prefix gets one, so
		// 'direct.classify' becomes 'queue.direct.classify', while 'queue.list' is kept as it is.
		if ((s = node.getString("\\.type", null)) == null || s.length() <= 0) {
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("QueueCache", "loadQueueCache").message("invalid type !").log();
			return null;
		}
		if (!s.startsWith("queue"))
			s = "queue." + s;
		
		
		QueueCache queue;
		try {
			int cn;
			String name;
			File file;
			
			// Block size defaults to 8 * 1024 = 8192; types that IndexTypes reports as file or
			// mixed refuse anything under 256, such as 128, before any file or directory is
			// created.
			cn = node.getInt("\\.size", 8 * 1024);
			if (IndexTypes.isFileOrMixed(s) && cn < 256) {
				if (DebugFlags.isEnabled(-9221964661971222528L))
					SimpleLog.newBuffer("QueueCache", "loadQueueCache").message("block size must not be lesser than 256 !").log();
				return null;
			}
			name = node.getName();
			// File-backed types use peerPath/<name>.dat. The three directory types also get
			// peerPath/<name>, which is created here, and loading fails if it cannot be made.
			file = new File(peerPath, name + ".dat");

			// queue directory
			File dir = null;
			if (s.equals("queue.directory") || s.equals("queue.directory.priority") || s.equals("queue.directory.classify")) {
				dir = new File(peerPath, name);
				if (!dir.exists() && !dir.mkdir()) {
					if (DebugFlags.isEnabled(-9221964661971222528L))
						SimpleLog.newBuffer("QueueCache", "loadQueueCache").begin()
							.append("fail to create directory(").append(name).append(") !").log();
					return null;
				}
			}
			
			// create the cache
			if (s.equals("queue.list")) {
				queue = new MemoryQueue();
			} else if (s.equals("queue.list.double")) {
				queue = new DoubleListQueue();
			} else if (s.equals("queue.priority")) {
				queue = new PriorityQueueCache();
				
			} else if (s.equals("queue.list.priority")) {
				queue = new PriorityListQueue();
			} else if (s.equals("queue.safe.priority")) {
				queue = new SafePriorityQueue(file, cn);
				
			} else if (s.equals("queue.file.hash")) {
				queue = new HashFileQueue(file, cn);
			} else if (s.equals("queue.mixed")) {
				// The '.order' flag, default true, feeds a different setter depending on the
				// class: write-through, prefer-file, spill or order.
				queue = new MixedQueue(file, cn);
				((MixedQueue) queue).setWriteThrough(node.getBoolean("\\.order", true));
			} else if (s.equals("queue.direct")) {
				queue = new DirectQueue(file, cn);
				((DirectQueue) queue).setWriteThrough(node.getBoolean("\\.order", true));
			} else if (s.equals("queue.file.double")) {
				queue = new DoubleFileQueue(file, cn);
				
			} else if (s.equals("queue.file.hash.priority")) {
				queue = new PriorityHashFileQueue(file, cn);
			} else if (s.equals("queue.mixed.priority")) {
				queue = new PriorityMixedQueue(file, cn);
				((PriorityMixedQueue) queue).setPreferFile(node.getBoolean("\\.order", true));
			} else if (s.equals("queue.direct.priority")) {
				queue = new PriorityDirectQueue(file, cn);
				((PriorityDirectQueue) queue).setWriteThrough(node.getBoolean("\\.order", true));
			} else if (s.equals("queue.directory.priority")) {
				queue = new PriorityDirectoryQueue(dir);
			} else if (s.equals("queue.directory")) {
				queue = new DirectoryQueue(dir);
				
			} else if (s.equals("queue.classify")) {
				queue = new ClassifyQueue();
			} else if (s.equals("queue.safe.classify")) {
				queue = new ClassifySafeQueue(file, cn);
				
			} else if (s.equals("queue.file.hash.classify")) {
				queue = new ClassifyHashFileQueue(file, cn);
			} else if (s.equals("queue.file.list.classify")) {
				queue = new ClassifyListFileQueue(file, cn);
			} else if (s.equals("queue.para.classify")) {
				queue = new ClassifyParaQueue(file, cn);
				
			} else if (s.equals("queue.mixed.classify")) {
				queue = new ClassifyMixedQueue(file, cn);
				((ClassifyMixedQueue) queue).setSpillEnabled(node.getBoolean("\\.order", true));
			} else if (s.equals("queue.direct.classify")) {
				queue = new ClassifyDirectQueue(file, cn);
				((ClassifyDirectQueue) queue).setOrder(node.getBoolean("\\.order", true));
			} else if (s.equals("queue.directory.classify")) {
				queue = new ClassifyDirectoryQueue(dir);
			} else {
				if (DebugFlags.isEnabled(-9221964661971222528L))
					SimpleLog.newBuffer("QueueCache", "loadQueueCache").begin()
						.append("queue(type=\"").append(s).append("\") not supported !").log();
				return null;
			}

			// set qualities
			queue.setMeterWindow(node.getInt("\\.cache", 256));
			// After the meter window (default 256) is set, max flux defaults to -1, '.interval' is
			// read in seconds and turned into milliseconds (5 becomes 5000), and queues stay
			// non-removable unless configured.
			queue.setMaxFlux(node.getInt("\\.flux", -1));
			queue.setFlux(node.getLong("\\.interval", 1L) * 1000L);
			queue.setRemovable(node.getBoolean("\\.removable", false));
		} catch (Exception e) {
			// Constructor I/O errors and failing setters both end here and give null.
			if (DebugFlags.isEnabled(-9221964661971222528L))
				SimpleLog.newBuffer("QueueCache", "loadQueueCache").exception(e, false).log();
			return null;
		}
		
		return queue;
	}
	
}
