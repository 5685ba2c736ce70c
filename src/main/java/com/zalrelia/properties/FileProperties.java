/*
 * Stores properties in a PropertyFile under the given directory and delegates size, capacity, get
 * and set to it; get and set turn a store exception into a null result after optional logging. The
 * input and output meters are seeded from counts kept in the store at construction. stop writes
 * those counts back before saving the store.
 */
package com.zalrelia.properties;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.properties.PropertyFile;

import java.io.File;
import java.io.IOException;

public class FileProperties extends PropertiesCache {
    private static final String FILE_NAME = "properties.file";

    private PropertyFile store;

    public FileProperties(File directory) throws IOException {
        this(FILE_NAME, directory);
    }

    /**
     * The public constructor passes FILE_NAME, while subclasses pass their own name. setName
     * always sets FileProperties either way.
     */
    protected FileProperties(String name, File directory) throws IOException {
        super(name);

        setName("FileProperties");

        store = new PropertyFile(directory);

        // Meter totals continue from the counts the store last saved, instead of starting at zero.
        inputMeter.setCount(store.getInputCount());
        outputMeter.setCount(store.getOutputCount());
    }

    public void finalize() {
        super.finalize();

        store = null;
    }

    public synchronized int currentSize() {
        return store.size();
    }

    public final synchronized int capacity() {
        return store.capacity();
    }

    public synchronized Object get(String key) {
        try {
            return store.get(key);
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("FileProperties", this.getName(), "get")//
                        .appendException(ex, false).flush();
            }
            return null;
        }
    }

    public synchronized Object set(String key, Object value) {
        int size;
        Object oldKeyValue;

        try {
            size = store.size();

            oldKeyValue = store.set(key, value);
            // beforePut runs only when the store grew, meaning the key was new. Size 3 before and
            // 4 after counts as new; an overwrite that leaves the size at 3 does not.
            if (size < store.size())
                beforePut();

            return oldKeyValue;
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("FileProperties", this.getName(), "set")//
                        .appendException(ex, false).flush();
            }

            return null;
        }
    }

    /**
     * Writes nothing and returns 0, because set already goes straight to the store and stop is
     * where the store is saved.
     */
    protected int saveObjects() {
        if (DebugFlags.isEnabled(1154328879490400256L)) {
            SimpleLog.newBuffer("FileProperties", this.getName(), "saveObjects")
                    .appendText("objects have already been saved !")
                    .flush();
        }

        return 0;
    }

    public final void stop() {
        super.stop();

        try {
            // The counts are set on the store before save, so the saved file carries them and the
            // next constructor reads them back.
            store.setInputCount(inputMeter.count());
            store.setOutputCount(outputMeter.count());

            store.save();
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("FileProperties", getName(), "shutdown")//
                        .appendException(ex, false).flush();
            }
        }

        File file;
        // Deletion follows the save, so a removable store is first written and then deleted. An
        // exception during saving is logged and deletion still proceeds.
        if (getRemovable() && (file = store.getFile()) != null && file.exists()) {
            file.delete();
        }
    }
}
