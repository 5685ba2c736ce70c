/*
 * Buffers objects in sixteen input MemoryBuffers, chosen by a priority index from 0 to 15, and in
 * one output buffer. write2 puts an object into the chosen input buffer, process moves objects
 * into the output buffer, and poll takes them from there. The inherited inputMeter and outputMeter
 * count writes and successful polls, and their difference is the number still held. Every public
 * method is synchronized on the instance, so writes, transfers and reads don't interleave.
 */
package com.zalrelia.queue;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.cache.MemoryBuffer;

import java.io.PrintWriter;
import java.util.Properties;

public final class PriorityQueueCache extends QueueCache2 {

    /**
     * Indexed by priority; the length is fixed at 16, and each loop below relies on that.
     */
    private MemoryBuffer[] inputCaches;

    private MemoryBuffer outputCache;

    public PriorityQueueCache() {
        super("queue.priority");
        this.setClassName("PriorityQueue");
        inputCaches = new MemoryBuffer[16];
        for (int i = 0;;i++) {
            int limit = 16;
            if (i >= limit) {
                break;
            }
            MemoryBuffer buffer = new MemoryBuffer();
            inputCaches[i] = buffer;
        }
        MemoryBuffer output = new MemoryBuffer();
        this.outputCache = output;
    }

    public final void finalize() {
        super.finalize();
        for (int i = 0; i < 16; i++) {
            this.inputCaches[i] = null;
        }
        this.inputCaches = null;
        this.outputCache = null;
    }

    public final synchronized int currentSize() {
        int total = 0;
        for (int i = 0; i < 16; i++) {
            total += this.inputCaches[i].size();
        }

        return total + this.outputCache.size();
    }

    /**
     * Adds up all seventeen capacities, or gives -1 when any is negative, e.g. an output of 100
     * plus sixteen inputs of 10 gives 260.
     */
    public final synchronized int capacity() {
        int result;
        if (this.inputCaches[0].capacity() >= 0 && this.outputCache.capacity() >= 0) {
            result = this.outputCache.capacity();
            for (int i = 0; i < 16 && result >= 0; i++) {
                int c = this.inputCaches[i].capacity();
                result = c >= 0 ? result + c : -1;
            }
        } else {
            result = -1;
        }
        return result;
    }

    public final synchronized void setMeterWindow(int window) {
        for (int i = 0; i < 16; ++i) {
            inputCaches[i].setMeterWindow(window);
        }
        outputCache.setMeterWindow(window);
    }

    // Moves objects into the output cache; higher-indexed input caches are drained first
    // and get more transfers per pass, until the output cache is full.
    protected final synchronized boolean process() {
        // Index i runs from 16 down to 1, and buffer i-1 gets up to i turns, so one call moves at
        // most 16+15+...+1 = 136 objects; an empty buffer just uses up its turns.
        int i = 16;
        label0: {
            try {
                do {
                    if (i <= 0) {
                        break label0;
                    }

                    for (int j = 0; j < i && !this.outputCache.isFull(); ++j) {
                        if (!this.inputCaches[i - 1].isEmpty()) {
                            Object obj = this.inputCaches[i - 1].take();
                            this.outputCache.put(obj);
                        }
                    }
                    --i;
                } while (true);
            } catch (Exception e) {
                // An exception from take or put ends the pass with false; objects already moved
                // stay in the output buffer.
                if (DebugFlags.isEnabled(-9221964661971222528L)) {
                    SimpleLog.newBuffer("PriorityQueue", this.getInstanceName(), "process").exception(e, false).flush();
                }
                return false;
            }
        }
        return true;
    }

    public final synchronized long cachedCount() {
        // Objects written but not yet polled, across the input and output buffers.
        return this.inputMeter.getCount() - this.outputMeter.getCount();
    }

    public final synchronized boolean hasCapacity() {
        // False as soon as any single input buffer is full, even when the others have room.
        for (int i = 16; i > 0; --i) {
            if (this.inputCaches[i - 1].isFull()) {
                return false;
            }
        }
        return true;
    }

    public final synchronized boolean isWritable(int sequence) {
        // sequence must be 0 to 15, or the array access throws.
        if (!this.inputCaches[sequence].isFull()) {
            return true;
        } else {
            return false;
        }
    }

    public final synchronized boolean isEmpty() {
        // True when the output buffer holds something, that is, when poll can return an object;
        // QueueCache2 reports this as readable.
        if (!this.outputCache.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public final synchronized void write2(Object object, int priority) {
        // The write is counted before put, so an out-of-range priority throws after the count has
        // already been raised.
        this.inputMeter.increment();
        this.inputCaches[priority].put(object);
    }

    public final synchronized Object poll() {
        Object result = this.outputCache.take();
        // Only a non-null take counts as a read, so cachedCount stays equal to writes minus
        // objects delivered.
        if (result != null) {
            this.outputMeter.increment();
        }
        return result;
    }

    public final synchronized void printRow(String panelName, PrintWriter writer) {
        // The class is final, so the simple name is always PriorityQueueCache; it doesn't end in
        // Queue and is printed in full.
        int i = this.getClass().getName().lastIndexOf('.');
        String s = this.getClass().getName().substring(i + 1);

        String paddedName = panelName;
        while (paddedName.length() < 10) {
            paddedName = new StringBuffer().append(paddedName).append(" ").toString();
        }

        writer.print(paddedName);
        if (s.endsWith("Queue")) {
            s = s.substring(0, s.length() - "Queue".length());
        }

        while (s.length() < 20) {
            s = new StringBuffer().append(s).append(" ").toString();
        }

        writer.print(s);
        s = new StringBuffer().append("S").append(Integer.toString(this.currentSize())).toString();

        while (s.length() < 10) {
            s = new StringBuffer().append(s).append(" ").toString();
        }

        writer.print(s);
        s = new StringBuffer().append("C").append(Integer.toString(this.capacity())).toString();

        while (s.length() < 10) {
            s = new StringBuffer().append(s).append(" ").toString();
        }

        writer.print(s);
        // CUI shows only input buffer 0, not the total over all priorities.
        s = new StringBuffer().append("CUI").append(Integer.toString(this.inputCaches[0].size())).toString();

        while (s.length() < 10) {
            s = new StringBuffer().append(s).append(" ").toString();
        }

        writer.print(s);
        s = new StringBuffer().append("CUO").append(Integer.toString(this.outputCache.size())).toString();

        while (s.length() < 10) {
            s = new StringBuffer().append(s).append(" ").toString();
        }

        writer.print(s);
        // Addition binds tighter than the shift, so this prints (in + out) / 2, e.g. 10 written
        // and 6 polled gives 8.
        s = Long.toString(this.inputMeter.getCount() + this.outputMeter.getCount() >> 1);

        while (s.length() < 9) {
            s = new StringBuffer().append(s).append(" ").toString();
        }
        writer.print(s);
        writer.println();
        super.printRow(panelName, writer);
    }

    public final synchronized void fillProperties(Properties props) {
        super.fillProperties(props);
        props.put("cached size", Long.toString(this.cachedCount()));
        // As with CUI, only input buffer 0 is reported.
        props.put("used input cache", Integer.toString(this.inputCaches[0].size()));
        props.put("used output cache", Integer.toString(this.outputCache.size()));
    }
}
