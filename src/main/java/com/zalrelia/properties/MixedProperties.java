/*
 * Puts an in-memory layer of up to maxSize entries in front of the file-backed FileProperties. get
 * serves hits from memory; on a miss it reads the file and caches the value, first evicting
 * entries and writing back dirty ones when full. set changes a cached entry in memory and marks it
 * dirty, or writes straight to the file for an uncached key without caching it. canProcessIdle
 * flushes dirty entries and keeps them cached, whereas saveObjects flushes them and removes every
 * visited key from hashTable.
 */
package com.zalrelia.properties;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.cache.HashElement;
import com.zalrelia.cache.PropertyElement;
import com.zalrelia.cache.HashIndex;
import com.zalrelia.cache.CacheList;
import com.zalrelia.cache.CacheNode;
import com.zalrelia.cache.CacheNodeWrapper;
import com.zalrelia.cache.CursorList;

import java.io.File;
import java.io.IOException;

public final class MixedProperties extends FileProperties {
    // elements
    private CacheList list;
    private HashIndex hashTable;

    // number of elements kept in memory
    private int maxSize;

    /**
     * Single cursor over list, reset at the start of each walk by canProcessIdle and saveObjects.
     */
    private CursorList cursor;

    public MixedProperties(File directory) throws IOException {
        super("properties.mixed", directory);

        // Holds 256 entries. setMeterWindow later changes only the meter windows, never this
        // bound.
        maxSize = 256;

        list = new CacheList();
        list.setMeterWindow(maxSize);

        hashTable = new HashIndex();
        hashTable.setMeterWindow(maxSize);

        cursor = list.newCursor();
    }

    public final void finalize() {
        super.finalize();

        list = null;
        hashTable = null;

        cursor = null;
    }

    public final synchronized int currentSize() {
        // Counts each cached node once by averaging the list and hashTable sizes, then adds the
        // store's size.
        return (list.size() + hashTable.size()) / 2 + super.currentSize();
    }

    public final synchronized void setMeterWindow(int size) {
        super.setMeterWindow(size);
        list.setMeterWindow(size);
        hashTable.setMeterWindow(size);
    }

    protected final synchronized boolean canProcessIdle() {
        PropertyElement element;
        Object nextNode;

        try {
            cursor.reset();
            while (cursor.hasMoreElements()) {
                nextNode = cursor.nextNode();
                element = (PropertyElement) ((CacheNode) nextNode).getElement();

                // Only dirty elements are written, and the flag is then cleared so the next flush
                // skips them. They stay cached.
                if (element.isDirty()) {
                    super.set(element.getKey(), element.getValue());
                    element.setDirty(false);
                }
            }

            return super.canProcessIdle();
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("MixedProperties", getName(), "idle")//
                        .appendException(ex, false).flush();
            }
            return false;
        }
    }

    public final synchronized Object get(String key) {
        CacheNode nextNode;
        HashElement cachedElement;
        PropertyElement element;
        Object value;

        try {
            if ((nextNode = (CacheNode) hashTable.get(key)) != null
                    && (cachedElement = (HashElement) nextNode.getElement()) != null) {
                // get from list
                list.unlink(nextNode);
                list.add(nextNode);

                return cachedElement.getValue();
            } else {
                // not exists
                value = super.get(key);

                // A null from the file is not cached, so each lookup of an absent key reaches the
                // file again.
                if (value != null) {
                    // The loop runs saveCount minus maxSize plus one times. For example, 256
                    // cached entries with maxSize 256 run it once before the new node is added.
                    int saveCount = (list.size() + hashTable.size()) / 2;
                    while (saveCount >= maxSize) {
                        element = (PropertyElement) list.last();

                        if (!(hashTable.remove(element.getKey()) instanceof CacheNodeWrapper)
                                && DebugFlags.isEnabled(-9221964661971222528L))
                            SimpleLog.newBuffer("MixedProperties", this.getName(), "get")//
                                    .appendText("element is invalid !").flush();

                        // A dirty victim is written back before being dropped, so its change
                        // reaches the file.
                        if (element.isDirty())
                            super.set(element.getKey(), element.getValue());

                        saveCount--;
                    }

                    // The fresh element holds the value just read from the file.
                    element = new PropertyElement(key, value);

                    nextNode = new CacheNodeWrapper(element);
                    list.add(nextNode);
                    hashTable.put(key, nextNode);
                }

                return value;
            }
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("MixedProperties", getName(), "get")//
                        .appendException(ex, false)//
                        .flush();
            }
            return null;
        }
    }

    public final synchronized Object set(String key, Object value) {
        CacheNode nextNode;
        PropertyElement element;
        Object oldKeyValue;

        try {
            if ((nextNode = (CacheNode) hashTable.get(key)) != null) {
                if ((element = (PropertyElement) nextNode.getElement()) == null)
                    throw new RuntimeException("null key element");

                // A cached key changes only in memory. The dirty flag is what later makes
                // canProcessIdle, saveObjects or eviction in get write it to the file.
                oldKeyValue = element.getValue();

                element.setValue(value);
                element.setDirty(true);
                return oldKeyValue;
            } else {
                // An uncached key goes straight to the store and is not added to memory. A later
                // get will cache it.
                return (oldKeyValue = super.set(key, value));
            }
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("MixedProperties", getName(), "set")//
                        .appendException(ex, false)//
                        .flush();
            }
            return null;
        }
    }

    protected final synchronized int saveObjects() {
        Object nextNode;
        PropertyElement element;

        String key;

        int saveCount;

        try {
            saveCount = 0;

            // write every dirty element to the file
            cursor.reset();
            while (cursor.hasMoreElements()) {
                nextNode = cursor.nextNode();
                element = (PropertyElement) ((CacheNode) nextNode).getElement();

                list.touch((CacheNode) nextNode);

                key = element.getKey();
                // Each visited key is removed from hashTable. Only dirty elements are then written
                // and counted, so the result is the number of entries written.
                if (!(hashTable.remove(key) instanceof CacheNodeWrapper)
                        && DebugFlags.isEnabled(2307250384097247232L))
                    SimpleLog.newBuffer("MixedProperties", this.getName(), "saveObjects")//
                            .beginText()//
                            .append("key(").append(key).append(") is invalid !").flush();

                if (element.isDirty()) {
                    saveCount++;

                    super.set(key, element.getValue());
                    element.setDirty(false);
                }
            }
            return saveCount;
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("MixedProperties", getName(), "saveObjects")//
                        .appendException(ex, false)//
                        .flush();
            }
            return -1;
        }
    }
}
