/*
 * Persists each queued object as its own serialized file in a directory, named by the hexadecimal
 * form of a running write index plus ".obj". A FileSlotStore kept in description.dat holds the
 * read and write indexes, the counts and the capacity, and restores the input and output meters at
 * construction. stop writes the meters back and saves it. offer writes the file at the write
 * index, and poll reads, deletes and deserializes the file at the read index; both advance their
 * index with the same wraparound. poll returns null without touching any file while the two
 * indexes are equal.
 */
package com.zalrelia.queue;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.FileUtils;
import com.zalrelia.cache.FileSlotStore;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.HexFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Properties;

public final class DirectoryQueue extends NormalQueueCache {

    private FileSlotStore descriptor;

    private File directory;
    /**
     * Set true in the constructor; it gates the meter ticks in offer and poll.
     */
    private boolean counting;

    public DirectoryQueue(File dir) throws IOException {
        super("queue.directory");

        this.directory = dir;

        setName("DirectoryQueue");
        counting = true;

        File file = new File(directory, "description.dat");
        descriptor = new FileSlotStore(file, 64);

        // Restores the meters from the descriptor, the counterpart of what stop saves, so the
        // counts carry over between instances on the same directory.
        inputMeter.setCount(descriptor.getInputCount());
        outputMeter.setCount(descriptor.getOutputCount());
    }

    public final void finalize() {
        super.finalize();

        directory = null;
        descriptor = null;
    }

    public final synchronized int currentSize() {
        return descriptor.getCount();
    }

    public final synchronized int capacity() {
        return descriptor.getCapacity();
    }

    /**
     * Saves the meter counts before any removal; a failed save is only logged, and removal still
     * proceeds.
     */
    public final void stop() {
        super.stop();

        try {
            descriptor.setInputCount(inputMeter.count());
            descriptor.setOutputCount(outputMeter.count());
            descriptor.save();
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("DirectoryQueue", this.getName(), "shutdown")
                        .error(ex, false).send();
            }
        }

        // When removable, the descriptor file is deleted first and then the directory itself
        // through FileUtils; a failed file delete is only logged.
        if (getRemovable()) {
            File file = descriptor.getFile();
            if ( (file != null) && (file.exists()) ) {
                if (!file.delete()) {
                    if (DebugFlags.isEnabled(1154328879490400256L)) {
                        SimpleLog.newBuffer("DirectoryQueue", this.getName(), "shutdown")
                                .header().text("file(").text(file.getName()).
                                        text(") CANNOT be removed !").send();
                    }
                }
            }

            FileUtils.deleteDirectory(directory);
        }
    }

    public final synchronized boolean hasCapacity() {
        return descriptor.canWrite(0);
    }

    public final synchronized boolean isEmpty() {
        return descriptor.canRead(0);
    }

    public final synchronized void offer(Object obj) {
        try {
            // The index is advanced and stored before the object file is written. A failed
            // serialize or write therefore still consumes the slot, and poll later finds no file
            // for it.
            int index = descriptor.getWriteIndex();
            String key = HexFormat.format(index);
            File file = new File(directory, key + ".obj");

            // Wraparound: an index of Integer.MAX_VALUE - 1 becomes MAX_VALUE after the increment
            // and is reset to 1, so after the first wrap the keys cycle from 1 up to MAX_VALUE -
            // 1.
            if (++index >= Integer.MAX_VALUE) {
                index = 1;
            }

            descriptor.setWriteIndex(index);

            if (counting) {
                inputMeter.tick();
            }

            // An existing file with this key is only logged; FileOutputStream then truncates and
            // overwrites it.
            if (file.exists()) {
                if (DebugFlags.isEnabled(2307250384097247232L)) {
                    SimpleLog.newBuffer("DirectoryQueue", this.getName(), "write")
                            .header().text("key(").text(key).
                                    text(") already exists !").send();
                }
            }

            // The stream is closed in finally, so a failing serialize or write does not leave the
            // file open.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(ObjectWriter.serialize(obj));
            } finally {
                out.close();
            }
        } catch (Exception exc) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("DirectoryQueue", this.getName(), "write")
                        .error(exc, false).send();
            }
        }
    }

    public final synchronized Object poll() {
        Object obj = null;

        try {
            // Equal read and write indexes mean nothing is pending, so null is returned before any
            // file access.
            if (descriptor.getReadIndex() == descriptor.getWriteIndex()) {
                return obj;
            }

            int index = descriptor.getReadIndex();
            String key = HexFormat.format(index);

            if (++index >= Integer.MAX_VALUE) {
                index = 1;
            }

            // The read index moves on before the file is read, so a missing, empty or unreadable
            // entry is skipped on the next call rather than retried.
            descriptor.setReadIndex(index);

            File file = new File(directory, key + ".obj");
            if (!file.exists()) {
                // With no file for this key, the stored count is lowered by one to account for the
                // lost entry, and null is returned.
                descriptor.setCount(descriptor.getCount() - 1);

                if (DebugFlags.isEnabled(2307250384097247232L)) {
                    SimpleLog.newBuffer("DirectoryQueue", this.getName(), "read")
                            .header().text("key(").text(key).
                                    text(") not exists !").send();
                }

                return obj;
            }

            // The file length is cast to int, and the whole file is read into a single buffer.
            int length = (int)file.length();

            if (length > 0) {
                byte[] buffer = new byte[length];
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                raf.readFully(buffer);
                raf.close();

                // The file is deleted after reading but before deserializing, so an object that
                // fails to deserialize is lost together with its file and the catch returns null.
                file.delete();

                if (counting) {
                    outputMeter.tick();
                }

                return SerialUtil.deserialize(buffer);
            } else {
                // A zero-length file is handled like a missing one: the count drops by one and
                // null is returned, while the file itself stays in place.
                descriptor.setCount(descriptor.getCount() - 1);

                if (DebugFlags.isEnabled(2307250384097247232L)) {
                    SimpleLog.newBuffer("DirectoryQueue", this.getName(), "read")
                            .header().text("invalid length(").number(length).
                                    text(") !").send();
                }

                return obj;
            }
        } catch (Exception exc) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("DirectoryQueue", this.getName(), "read")
                        .error(exc, false).send();
            }

            return obj;
        }
    }

    /**
     * Prints one fixed-width status row. It shows the name padded to 10, then the simple class
     * name without its "Queue" suffix padded to 20 (here "Directory"). Next come size, capacity,
     * total and free counts prefixed S, C, # and *, each padded to 10. Last comes the average of
     * the two meter counts padded to 9, and then the superclass adds its own output.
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

        line = "S" + Integer.toString(descriptor.getCount());
        while (line.length() < 10) {
            line += " ";
        }
        out.print(line);

        line = "C" + Integer.toString(descriptor.getCapacity());
        while (line.length() < 10) {
            line += " ";
        }
        out.print(line);

        line = "#" + Long.toString(descriptor.getTotalCount());
        while (line.length() < 10) {
            line += " ";
        }
        out.print(line);

        line = "*" + Integer.toString(descriptor.getFreeCount());
        while (line.length() < 10) {
            line += " ";
        }
        out.print(line);

        // Shifting right by one halves the sum, e.g. 10 in and 6 out prints 8.
        line = Long.toString((inputMeter.count() + outputMeter.count()) >> 1);
        while (line.length() < 9) {
            line += " ";
        }
        out.print(line);
        out.println();

        super.printRow(name, out);
    }

    /**
     * Adds the descriptor's total and free counts to the properties the superclass fills in.
     */
    public final synchronized void fillProperties(Properties prop) {
        super.fillProperties(prop);

        prop.put("total count", Integer.toString(descriptor.getTotalCount()));
        prop.put("free count", Integer.toString(descriptor.getFreeCount()));
    }

}
