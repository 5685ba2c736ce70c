/*
 * Stores each queued object as serialized bytes in a HashFileStore, keyed by the hexadecimal form
 * of a running write index, and reads them back by the read index. The store keeps the indexes,
 * counts and capacity, and it seeds the input and output meters at construction. stop passes the
 * meter counts back to the store before saving it. Because offer writes straight into the store,
 * saveObjects has nothing to flush. The protected constructor lets subclasses supply their own
 * type string.
 */
package com.zalrelia.queue;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.HexFormat;
import com.zalrelia.cache.HashFileStore;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

public class HashFileQueue extends NormalQueueCache {

    private HashFileStore store;
    /**
     * Set true in the constructor; it gates the meter ticks in offer and poll.
     */
    private boolean syncOnWrite;

    public HashFileQueue(File path, int capacity) throws IOException {
        this("queue.file.hash", path, capacity);
    }

    protected HashFileQueue(String type, File path, int capacity)
            throws IOException {
        super(type);
        setName("HashFileQueue");

        syncOnWrite = true;

        store = new HashFileStore(path, capacity);

        inputMeter.setCount(store.getInputCount());
        outputMeter.setCount(store.getOutputCount());
    }

    public void finalize() {
        super.finalize();

        store = null;
    }

    public synchronized int currentSize() {
        return store.getCount();
    }

    public final synchronized int capacity() {
        return store.getCapacity();
    }

    /**
     * Returns 0 and writes nothing, since every offer has already gone into the store.
     */
    protected int saveObjects() {
        if (DebugFlags.isEnabled(1154328879490400256L)) {
            SimpleLog.newBuffer("HashFileQueue", this.getName(), "saveObjects")
                    .message("objects have already been saved !").send();
        }

        return 0;
    }

    /**
     * Saves the meter counts before any removal; when removable, the store's file is deleted, and
     * a failed delete is only logged.
     */
    public final void stop() {
        super.stop();

        try {
            store.setInputCount(inputMeter.count());
            store.setOutputCount(outputMeter.count());
            store.save();
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("HashFileQueue", this.getName(), "shutdown")
                        .error(ex, false).send();
            }
        }

        if (getRemovable()) {
            File file = store.getFile();
            if ( (file != null) && (file.exists()) ) {
                if (!file.delete()) {
                    if (DebugFlags.isEnabled(1154328879490400256L)) {
                        SimpleLog.newBuffer("HashFileQueue", this.getName(), "shutdown")
                                .header().text("file(").text(file.getName()).
                                        text(") CANNOT be removed !").send();
                    }
                }
            }
        }
    }

    public synchronized boolean hasCapacity() {
        return store.canWrite(0);
    }

    public synchronized boolean isEmpty() {
        return store.canRead(0);
    }

    /**
     * The object is stored under the current index before the index advances, so an exception from
     * serialize or put leaves the write index where it was.
     */
    public synchronized void offer(Object obj) {
        try {
            int index = store.getWriteIndex();
            String key = HexFormat.format(index);

            store.put(key, ObjectWriter.serialize(obj));

            // Same wraparound as the directory queue: after Integer.MAX_VALUE - 1 the index goes
            // back to 1.
            if (++index >= Integer.MAX_VALUE) {
                index = 1;
            }

            if (syncOnWrite) {
                inputMeter.tick();
            }

            store.setWriteIndex(index);
        } catch (Exception exc) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("HashFileQueue", this.getName(), "write")
                        .error(exc, false).send();
            }
        }
    }

    /**
     * Removes the bytes under the current read index and advances the index whether or not bytes
     * came back. An absent or empty entry is therefore skipped, and the stored count is lowered by
     * one for it.
     */
    public synchronized Object poll() {
        Object obj = null;

        try {
            int index = store.getReadIndex();
            String key = HexFormat.format(index);
            byte[] buffer = (byte[])store.remove(key);

            if (++index >= Integer.MAX_VALUE) {
                index = 1;
            }

            store.setReadIndex(index);

            if (buffer != null && buffer.length > 0) {
                if (syncOnWrite) {
                    outputMeter.tick();
                }

                return SerialUtil.deserialize(buffer);
            } else {
                store.setCount(store.getCount() - 1);

                // The logged number is the index after advancing, one past the key that failed,
                // e.g. key 5 logs 6.
                if (DebugFlags.isEnabled(-9221964661971222528L)) {
                    SimpleLog.newBuffer("HashFileQueue", this.getName(), "read")
                            .header().text("fail to get file bytes(").
                                    number(index).text(") !").send();
                }
            }
        } catch (Exception exc) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("HashFileQueue", this.getName(), "read")
                        .error(exc, false).send();
            }
        }

        // Reached only on the failure paths; obj is never assigned, so the result is null.
        return obj;
    }

    /**
     * Prints a fixed-width status row like the directory queue's: the name, the class name without
     * "Queue" ("HashFile" for this class itself), the S, C, # and * fields from the store, and
     * then the average of the two meter counts.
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

        line = "S" + Integer.toString(store.getCount());
        while (line.length() < 10) {
            line += " ";
        }

        out.print(line);

        line = "C" + Integer.toString(store.getCapacity());
        while (line.length() < 10) {
            line += " ";
        }
        out.print(line);

        line = "#" + Long.toString(store.getTotalCount());
        while (line.length() < 10) {
            line += " ";
        }
        out.print(line);

        line = "*" + Integer.toString(store.getFreeCount());
        while (line.length() < 10) {
            line += " ";
        }
        out.print(line);

        line = Long.toString((inputMeter.count() + outputMeter.count()) >> 1);
        while (line.length() < 9) {
            line += " ";
        }
        out.print(line);
        out.println();

        super.printRow(name, out);
    }

    /**
     * Adds the store's total and free counts to the properties the superclass fills in.
     */
    public synchronized void fillProperties(Properties prop) {
        super.fillProperties(prop);

        prop.put("total count", Integer.toString(store.getTotalCount()));
        prop.put("free count", Integer.toString(store.getFreeCount()));
    }

}
