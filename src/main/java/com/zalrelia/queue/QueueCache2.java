package com.zalrelia.queue;

import java.util.Properties;

public abstract class QueueCache2 extends QueueCache {

    public QueueCache2(String backupPrefix) {
        super(backupPrefix);
        this.setClassName("PriorityQueueCache");
    }

    public final boolean hasStored(int position) {
        return isReadable();
    }

    public final void offer(Object object) {
        write(object, 0);
    }

    public final Object readObject(int index) {
        return poll();
    }

    public void fillProperties(Properties props) {
        super.fillProperties(props);
        props.put("readable", isReadable() ? "yes" : "no");
        props.put("writable", hasCapacity() ? "yes" : "no");
    }
}
