/*
 * Maps the generic QueueCache calls onto the priority methods: offer writes at priority 0,
 * readObject polls the next object, and hasStored returns isEmpty(), which PriorityQueueCache
 * makes true when its output buffer holds an object.
 */
package com.zalrelia.queue;

import java.util.Properties;

public abstract class QueueCache2 extends QueueCache {

    public QueueCache2(String backupPrefix) {
        super(backupPrefix);
        // Subclass constructors run after this one, so PriorityQueueCache's own setClassName call
        // replaces this name.
        this.setClassName("PriorityQueueCache");
    }

    public final boolean hasStored(int position) {
        return isEmpty();
    }

    public final void offer(Object object) {
        write2(object, 0);
    }

    public final Object readObject(int index) {
        return poll();
    }

    public void fillProperties(Properties props) {
        super.fillProperties(props);
        props.put("readable", isEmpty() ? "yes" : "no");
        props.put("writable", hasCapacity() ? "yes" : "no");
    }
}
