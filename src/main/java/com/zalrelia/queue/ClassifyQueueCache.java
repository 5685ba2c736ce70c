/*
 * Maps the single-stream queue calls onto type 0: the capacity check, the emptiness check (which
 * returns hasStored(0)), offer and poll. fillProperties reports readable and writable flags for
 * types 0 to 15.
 */
package com.zalrelia.queue;

import java.util.Properties;

public abstract class ClassifyQueueCache extends QueueCache {

	public ClassifyQueueCache(String key) {
		super(key);
		setClassName("ClassifyQueueCache");
	}
	
	public final boolean hasCapacity() {
		return isWritable(0);
	}

	public final boolean isEmpty() {
		return hasStored(0);
	}

	public final void offer(Object object) {
		write2(object, 0);
	}

	public final Object poll() {
		return readObject(0);
	}
	
	public void fillProperties(Properties props) {
		super.fillProperties(props);

		for (int i = 0; i < 16; i++) {
			props.put(new StringBuffer().append("readable[").append(i).append("]").toString(), hasStored(i) ? "yes" : "no");
			props.put(new StringBuffer().append("writable[").append(i).append("]").toString(), isWritable(i) ? "yes" : "no");
		}
	}
}
