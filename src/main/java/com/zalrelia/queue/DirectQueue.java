/*
 * Wraps the file-backed list queue from its superclass with one in-memory output cache, and poll
 * reads only from that cache. offer sends an object either to the cache or to the file through the
 * superclass, depending on whether the cache is full, the writeThrough flag and super.isEmpty().
 * poll first pulls at most one object from the file into the cache when super.isEmpty() holds and
 * the cache has room, then serves from the cache. saveObjects pushes whatever is still cached back
 * into the file. Every public operation synchronizes on the instance, and the superclass meters
 * count objects offered and polled.
 */
package com.zalrelia.queue;

import com.zalrelia.cache.MemoryBuffer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public final class DirectQueue extends ListFileQueue {

    /**
     * Starts true; while it is true, offer uses the cache only when super.isEmpty() also returns
     * true.
     */
    private boolean writeThrough = true;
    private MemoryBuffer outputCache;

    public DirectQueue(File path, int capacity) throws IOException {
        super("queue.direct", path, capacity);
        disableSync(false);
        setName("DirectQueue");

        this.outputCache = new MemoryBuffer();
    }

    public final void finalize() {
        super.finalize();

        // Cleared after super.finalize(); fillProperties checks for the null left here.
        outputCache = null;
    }

    public final void setWriteThrough(boolean flag) {
        this.writeThrough = flag;
    }

    public final synchronized int currentSize() {
        // Counts objects in both tiers, e.g. 4 in the cache plus 10 in the file gives 14.
        return outputCache.size() + super.currentSize();
    }

    public final synchronized void setMeterWindow( int size ) {
        // The window size goes to the output cache only.
        outputCache.setWindow(size);
    }

    /**
     * Drains the output cache into the file and returns how many objects were written, or -1 as
     * soon as the file reports no capacity. Objects written before that point stay in the file.
     * Example: 3 cached with room for 2 gives two offers, then -1 with one object left in the
     * cache. An exception is logged and the count so far is returned.
     */
    protected final synchronized int saveObjects() {
        int total = 0;

        try {
            while (!outputCache.isEmpty()) {
                Object obj = null;
                // hasCapacity is checked before polling, so nothing leaves the cache when it
                // cannot be written; a null poll is only logged and the loop goes round again.
                if (super.hasCapacity() && (obj = outputCache.poll()) == null) {
                    if (DebugFlags.isEnabled(-9221964661971222528L)) {
                        SimpleLog.newBuffer("DirectQueue", this.getName(), "saveObjects")
                                .message("fail to get object !").send();
                    }
                } else if (super.hasCapacity()) {
                    super.offer(obj);

                    total++;
                } else {
                    if (DebugFlags.isEnabled(-9221964661971222528L)) {
                        SimpleLog.newBuffer("DirectQueue", this.getName(), "saveObjects")
                                .message("file is not writable !").send();
                    }

                    return -1;
                }
            }
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("DirectQueue", this.getName(), "saveObjects")
                        .error(ex, false).send();
            }
        }

        return total;
    }

    /**
     * Objects offered minus objects polled, e.g. 10 in and 7 out gives 3.
     */
    public final synchronized long cachedCount() {
        return inputMeter.count() - outputMeter.count();
    }

    // true while the output cache still holds objects
    public final synchronized boolean isEmpty() {
        if (outputCache.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Three-way choice. The object goes to the cache when it has room and either writeThrough is
     * off or super.isEmpty() is true. Otherwise it goes to the file if that has capacity.
     * Otherwise the cache is offered it anyway despite reporting full, and a debug message is
     * logged.
     */
    public final synchronized void offer(Object obj) {
        // Counted before the branch, so every call counts as input whichever tier takes the
        // object.
        inputMeter.tick();

        if ( (!outputCache.isFull()) &&
                     ( (!writeThrough) || (writeThrough && !super.isEmpty()) )
                ) {
            outputCache.offer(obj);
        } else if (super.hasCapacity()) {
            super.offer(obj);
        } else {
            outputCache.offer(obj);

            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("DirectQueue", this.getName(), "write")
                        .message("file is not writable !").send();
            }
        }
    }

    public final synchronized Object poll() {
        Object obj = null;

        // Loads at most one object per call from the file into the cache, then polls the cache, so
        // the returned object comes from the cache either way.
        if ( (super.isEmpty()) && (!outputCache.isFull()) ) {
            if ((obj = super.poll()) != null) {
                outputCache.offer(obj);
            } else {
                if (DebugFlags.isEnabled(-9221964661971222528L)) {
                    SimpleLog.newBuffer("DirectQueue", this.getName(), "read")
                            .message("fail to load object !").send();
                }
            }
        }

        // Only a non-null result advances the output meter, which keeps cachedCount in step with
        // objects actually handed out.
        if ((obj = outputCache.poll()) != null) {
            outputMeter.tick();
        }

        return obj;
    }

    public final synchronized void fillProperties(Properties prop) {
        super.fillProperties(prop);

        if (outputCache != null) {
            prop.put("used output cache", Integer.toString(outputCache.size()));
        }

        prop.put("cached size", Long.toString(cachedCount()));
    }

}
