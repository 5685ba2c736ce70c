/*
 * Keeps queued objects entirely in memory in two MemoryBuffer stages. offer appends to the input
 * cache, process shifts one object per call from the input cache to the output cache when there is
 * room, and poll takes from the output cache. Size and capacity add the two caches together, and
 * the superclass meters count objects offered and polled. The status row and properties report
 * each cache's usage separately.
 */
package com.zalrelia.queue;

import com.zalrelia.cache.MemoryBuffer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;
import java.util.Properties;

public final class DoubleListQueue extends NormalQueueCache {

    private MemoryBuffer inputCache;
    private MemoryBuffer outputCache;

    public DoubleListQueue() {
        super("queue.list.double");
        setName("DoubleListQueue");

        this.inputCache = new MemoryBuffer();
        this.outputCache = new MemoryBuffer();
    }

    public final void finalize() {
        super.finalize();

        inputCache = null;
        outputCache = null;
    }

    public final synchronized int currentSize() {
        return inputCache.size() + outputCache.size();
    }

    public final synchronized int capacity() {
        // A negative capacity from either cache makes the result -1; e.g. 100 and 50 give 150, but
        // 100 and -1 give -1.
        if ( (inputCache.capacity() < 0) || (outputCache.capacity() < 0) ) {
            return -1;
        }

        return inputCache.capacity() + outputCache.capacity();
    }

    public final synchronized void setMeterWindow(int size) {
        inputCache.setWindow(size);
        outputCache.setWindow(size);
    }

    protected final synchronized boolean process() {
        try {
            if (!inputCache.isEmpty()) {
                // Moves at most one object per call, and only when the output cache has room, so
                // the input cache can build up between calls.
                if (!outputCache.isFull()) {
                    outputCache.offer(inputCache.poll());
                }
            }

            return super.process();
        } catch (Exception exc) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("DoubleListQueue", this.getName(), "process")
                        .error(exc, false).send();
            }

            // An exception returns false instead of the superclass result.
            return false;
        }
    }

    public final synchronized long cachedCount() {
        return inputMeter.count() - outputMeter.count();
    }

    /**
     * Reflects the input cache alone, since offer writes nowhere else.
     */
    public final synchronized boolean hasCapacity() {
        if (!inputCache.isFull()) {
            return true;
        }

        return false;
    }

    // true while the output cache still holds objects
    public final synchronized boolean isEmpty() {
        if (!outputCache.isEmpty()) {
            return true;
        }

        return false;
    }

    public final synchronized void offer(Object obj) {
        // Counted on entry, so cachedCount includes objects still waiting in either cache.
        inputMeter.tick();

        inputCache.offer(obj);
    }

    public final synchronized Object poll() {
        Object obj = null;

        // Only the output cache is read, so objects still in the input cache are not returned
        // until process has moved them.
        if ((obj = outputCache.poll()) != null) {
            outputMeter.tick();
        }

        return obj;
    }

    /**
     * Follows the same fixed-width layout as the other queue rows, with the class column reading
     * "DoubleList". After the S and C fields it prints CUI and CUO with the input and output cache
     * sizes.
     */
    public final synchronized void printRow(String name, PrintWriter out) {
        String line = name;

        while (line.length() < 10)
            line += " ";

        out.print(line);

        String cname = this.getClass().getName();
        cname = cname.substring(cname.lastIndexOf('.') + 1);
        if (cname.endsWith("Queue")) {
            cname = cname.substring(0, cname.length() - "Queue".length());
        }

        while (cname.length() < 20)
            cname += " ";

        out.print(cname);

        line = "S" + Integer.toString(currentSize());
        while (line.length() < 10) {
            line += " ";
        }

        out.print(line);

        line = "C" + Integer.toString(capacity());
        while (line.length() < 10) {
            line += " ";
        }
        out.print(line);

        line = "CUI" + Integer.toString(inputCache.size());
        while (line.length() < 10) {
            line += " ";
        }
        out.print(line);

        line = "CUO" + Integer.toString(outputCache.size());
        while (line.length() < 10) {
            line += " ";
        }
        out.print(line);

        // Average of the two meter counts, e.g. 9 in and 5 out gives 7.
        line = Long.toString((inputMeter.count() + outputMeter.count()) >> 1);
        while (line.length() < 9) {
            line += " ";
        }
        out.print(line);
        out.println();

        super.printRow(name, out);
    }

    public final synchronized void fillProperties(Properties prop) {
        super.fillProperties(prop);

        prop.put("used input cache", Integer.toString(inputCache.size()));
        prop.put("used output cache", Integer.toString(outputCache.size()));
        prop.put("cached size", Long.toString(cachedCount()));
    }

}
