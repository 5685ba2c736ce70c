/*
 * Maps the priority-based read/write API onto plain offer, poll, hasCapacity and isEmpty, ignoring
 * the priority argument. The properties gain a "readable" flag, which is yes when isEmpty returns
 * true (the subclasses' sign that objects are stored), and a "writable" flag.
 */
package com.zalrelia.queue;

import java.util.Properties;

public abstract class NormalQueueCache extends QueueCache {
	public NormalQueueCache(String key) {
		super(key);
		setName("NormalQueueCache");
	}

	public final boolean isWritable(int priority) { return hasCapacity(); }
	public final boolean hasStored(int priority) { return isEmpty(); }
	public final void write2(Object object,int priority) { offer(object); }
	public final Object readObject(int priority) { return poll();  }
	
	public void fillProperties(Properties props) {
		super.fillProperties(props);
		//readable...
		props.put("readable",isEmpty() ? "yes" : "no");
		//writable...
		props.put("writable",hasCapacity() ? "yes" : "no");
	}
}
