/*
 * Puts two in-memory caches in front of the file-backed list queue from its superclass: offer only
 * appends to the input cache, and poll only takes from the output cache. The protected process
 * step moves objects between the tiers. It sends one object from the input cache either straight
 * to the output cache or into the file, and loads one object from the file into the output cache,
 * before delegating to the superclass. saveObjects flushes both caches into the file. hasCapacity
 * here depends only on the input cache, and the superclass meters count objects offered and
 * polled.
 */
package com.zalrelia.queue;

import com.zalrelia.cache.MemoryBuffer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.IOException;

public final class DoubleFileQueue extends ListFileQueue {

    private MemoryBuffer inputCache;
    private MemoryBuffer outputCache;

    public DoubleFileQueue(File path, int capacity) throws IOException {
        super("queue.file.double", path, capacity);
        disableSync(false);
        setName("DoubleFileQueue");

        this.inputCache = new MemoryBuffer();
        this.outputCache = new MemoryBuffer();
    }

    public final void finalize() {
        super.finalize();

        inputCache = null;
        outputCache = null;
    }

    public final synchronized int currentSize() {
        return inputCache.size() + outputCache.size() + super.currentSize();
    }

    public final synchronized void setMeterWindow(int size) {
        inputCache.setWindow(size);
        outputCache.setWindow(size);
    }

    /**
     * Each call moves at most one object out of the input cache and at most one out of the file.
     */
    protected final synchronized boolean process() {
        try {
            if (!inputCache.isEmpty()) {
                Object obj = null;
                // A null from a non-empty input cache ends this step early with true, which skips
                // both the file load and super.process().
                if ((obj = inputCache.poll()) == null) {
                    if (DebugFlags.isEnabled(-9221964661971222528L)) {
                        SimpleLog.newBuffer("DoubleFileQueue", this.getName(), "process")
                                .message("fail to get object !").send();
                    }

                    return true;
                }

                // Routing: the object goes straight to the output cache when super.isEmpty() is
                // false and the cache has room. It goes to the output cache regardless of
                // fullness, ending the step, when the file has no capacity. Otherwise it goes into
                // the file.
                if ((!super.isEmpty()) && (!outputCache.isFull())) {
                    outputCache.offer(obj);
                } else if (!super.hasCapacity()) {
                    outputCache.offer(obj);

                    if (DebugFlags.isEnabled(-9221964661971222528L)) {
                        SimpleLog.newBuffer("DoubleFileQueue", this.getName(), "process")
                                .message("file is not writable !").send();
                    }

                    return true;
                } else {
                    super.offer(obj);
                }
            }

            // Refills the output cache from the file, one object per call; a null load ends the
            // step with true before super.process() runs.
            if ((super.isEmpty()) && (!outputCache.isFull())) {
                Object obj = null;

                if ((obj = super.poll()) == null) {
                    if (DebugFlags.isEnabled(-9221964661971222528L)) {
                        SimpleLog.newBuffer("DoubleFileQueue", this.getName(), "process")
                                .message("fail to load object !").send();
                    }

                    return true;
                }

                outputCache.offer(obj);
            }

            return super.process();
        } catch (Exception exc) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("DoubleFileQueue", this.getName(), "process")
                        .error(exc, false).send();
            }

            // An exception returns false instead of the superclass result.
            return false;
        }
    }

    /**
     * Flushes the output cache first and then the input cache into the file, so objects already
     * staged for reading are written ahead of newer ones. It returns the number written, or -1 as
     * soon as the file has no capacity, leaving the rest cached while objects already written stay
     * in the file.
     */
    protected final synchronized int saveObjects() {
        int total = 0;

        try {
            while (!outputCache.isEmpty()) {
                Object obj = null;
                // Capacity is checked before each poll, so nothing leaves a cache that cannot be
                // written; a null poll is only logged and the loop repeats.
                if (super.hasCapacity() && (obj = outputCache.poll()) == null) {
                    if (DebugFlags.isEnabled(-9221964661971222528L)) {
                        SimpleLog.newBuffer("DoubleFileQueue", this.getName(), "saveObjects")
                                .message("fail to get object !").send();
                    }
                } else if (super.hasCapacity()) {
                    super.offer(obj);

                    total++;
                } else {
                    if (DebugFlags.isEnabled(-9221964661971222528L)) {
                        SimpleLog.newBuffer("DoubleFileQueue", this.getName(), "saveObjects")
                                .message("file is not writable !").send();
                    }

                    return -1;
                }
            }
            while (!inputCache.isEmpty()) {
                Object obj = null;
                if (super.hasCapacity() && (obj = inputCache.poll()) == null) {
                    if (DebugFlags.isEnabled(-9221964661971222528L)) {
                        SimpleLog.newBuffer("DoubleFileQueue", this.getName(), "saveObjects")
                                .message("fail to get object !").send();
                    }
                } else if (super.hasCapacity()) {
                    super.offer(obj);

                    total++;
                } else {
                    if (DebugFlags.isEnabled(-9221964661971222528L)) {
                        SimpleLog.newBuffer("DoubleFileQueue", this.getName(), "saveObjects")
                                .message("file is not writable !").send();
                    }

                    return -1;
                }
            }
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("DoubleFileQueue", this.getName(), "saveObjects")
                        .error(ex, false).send();
            }
        }

        return total;
    }

    /**
     * Offered minus polled, e.g. 20 in and 12 out gives 8 still held across the caches and the
     * file.
     */
    public final synchronized long cachedCount() {
        return inputMeter.count() - outputMeter.count();
    }

    /**
     * Only the input cache's fullness counts here; the file's capacity is checked later, in
     * process.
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

    /**
     * offer never touches the file; the object waits in the input cache until process moves it.
     */
    public final synchronized void offer(Object obj) {
        inputMeter.tick();

        inputCache.offer(obj);
    }

    public final synchronized Object poll() {
        Object obj = null;

        // Returns null while the output cache is empty, even if objects sit in the input cache or
        // the file.
        if ((obj = outputCache.poll()) != null) {
            outputMeter.tick();
        }

        return obj;
    }

}
