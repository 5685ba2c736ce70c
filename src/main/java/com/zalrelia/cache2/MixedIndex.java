/*
 * Keeps recent entries in memory and spills them into the file index inherited from FileIndex. put
 * stores each entry as one node that is added to both a CacheList and a HashIndex keyed by the
 * entry key. Before storing, put uses the shared cursor to move nodes into super.put until the
 * in-memory count is within the combined limit, then reuses the last moved node and element for
 * the new entry. canProcessIdle and saveObjects drain every in-memory node to the file index.
 * remove checks memory before the file index, and nextExpired inspects one in-memory element per
 * call before falling back to the file index.
 */
package com.zalrelia.cache2;

import com.zalrelia.Expirable;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.cache.CacheElement;
import com.zalrelia.cache.HashIndex;
import com.zalrelia.cache.CacheList;
import com.zalrelia.cache.CacheNode;
import com.zalrelia.cache.CacheNodeWrapper;
import com.zalrelia.cache.CursorList;

import java.io.File;
import java.io.IOException;

public final class MixedIndex extends FileIndex {
    private CacheList list;
    private HashIndex hashIndex;
    /**
     * Single cursor over list, created once in the constructor. canProcessIdle, saveObjects and
     * put reset it at the start of each walk, while nextExpired resets it only once it is
     * exhausted, so nextExpired resumes wherever the previous use left it.
     */
    private CursorList cursor;

    public MixedIndex(File directory, int maxSizeLimit) throws IOException {
        super("index.mixed", directory, maxSizeLimit);

        setName("MixedIndex");

        list = new CacheList();
        hashIndex = new HashIndex();

        disableAutoSave(false);

        cursor = list.newCursor();
    }

    public final void finalize() {
        super.finalize();

        list = null;
        hashIndex = null;
        cursor = null;
    }

    public final synchronized int currentSize() {
        // put adds each node to both list and hashIndex, so the two sizes are averaged to count
        // each entry once. For example, sizes 5 and 5 give 5, which is then added to the file
        // index's own count.
        return (list.size() + hashIndex.size()) / 2 + super.currentSize();
    }

    public final synchronized void setMeterWindow(int size) {
        super.setMeterWindow(size);
        list.setMeterWindow(size);
        hashIndex.setMeterWindow(size);
    }

    public final synchronized int entryCount() {
        // Uses the same averaging as currentSize.
        return (list.size() + hashIndex.size()) / 2 + super.entryCount();
    }

    public final synchronized boolean canProcessIdle() {
        Object nextNode;
        CacheElement element;

        String key;

        try {
            // move every cached element to the file index
            cursor.reset();
            while (cursor.hasMoreElements()) {
                nextNode = cursor.nextNode();
                element = (CacheElement) ((CacheNode) nextNode).getElement();
                list.touch((CacheNode) nextNode);

                key = element.getKey();
                // A key whose node is no longer in hashIndex is only logged and not written. A
                // found one is copied into the file index, with the element passed as the third
                // argument.
                if (hashIndex.remove(key) == null) {
                    // value is null
                    if (DebugFlags.isEnabled(2307250384097247232L))
                        SimpleLog.newBuffer("MixedIndex", getName(), "idle")
                                .beginText()//
                                .append("key(").append(key)//
                                .append(") value is null !")
                                .flush();
                } else {
                    super.put(key, element.getValue(), element);
                }
            }

            // The superclass gets its idle turn only after the drain. An exception in either step
            // is optionally logged and makes the method return false.
            return super.canProcessIdle();
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("MixedIndex", getName(), "idle")//
                        .appendException(ex, false)
                        .flush();
            }
            return false;
        }
    }

    /**
     * Runs the same drain as canProcessIdle, but counts every visited node, including those whose
     * key was already absent from hashIndex, and returns -1 on an exception.
     */
    protected final synchronized int saveObjects() {
        Object nextNode;
        CacheElement element;

        String key;
        int saveCount;

        try {
            saveCount = 0;
            cursor.reset();
            while (cursor.hasMoreElements()) {
                nextNode = cursor.nextNode();
                element = (CacheElement) ((CacheNode) nextNode).getElement();
                list.touch((CacheNode) nextNode);

                key = element.getKey();
                if (hashIndex.remove(key) == null) {
                    if (DebugFlags.isEnabled(2307250384097247232L))
                        SimpleLog.newBuffer("MixedIndex", getName(), "saveObjects")
                                .beginText()//
                                .append("key(").append(key)//
                                .append(") value is null !")
                                .flush();
                } else {
                    super.put(key, element.getValue(), element);
                }
                saveCount++;
            }
            return saveCount;
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("MixedIndex", getName(), "saveObjects")//
                        .appendException(ex, false)
                        .flush();
            }
            return -1;
        }
    }

    public final synchronized Object put(String key, Object value, Expirable expiry) {
        Object nextNode = null;
        CacheElement element = null;
        Object oldValue;

        String nextKey;

        // Number of entries now held in memory, halved because each entry sits in both structures.
        int countNum = (list.size() + hashIndex.size()) >> 1;

        // Average of the two limits. With limits 8 and 8 and sizes 10 and 10, countNum is 10 and
        // saveCount is 8, so the loop moves two nodes. A negative result skips the loop entirely.
        int saveCount = (list.limit() + hashIndex.limit()) >> 1;

        // move elements above the limit to the file index
        cursor.reset();
        // The loop also stops when the cursor runs out of nodes, even if countNum is still above
        // saveCount.
        while (countNum > saveCount && saveCount >= 0 && cursor.hasMoreElements()) {
            nextNode = cursor.nextNode();
            element = (CacheElement) ((CacheNode) nextNode).getElement();
            list.touch((CacheNode) nextNode);

            nextKey = element.getKey();
            // A removal that does not yield a CacheNodeWrapper is only logged, and the element is
            // written to the file index regardless.
            if (!(hashIndex.remove(nextKey) instanceof CacheNodeWrapper)
                    && DebugFlags.isEnabled(2307250384097247232L))
                SimpleLog.newBuffer("MixedIndex", getName(), "put")
                        .beginText()//
                        .append("key(").append(nextKey)//
                        .append(") is invalid !")
                        .flush();

            super.put(nextKey, element.getValue(), element);
            countNum--;
        }

        // reuse objects
        if (element != null) {
            // The last node moved out is recycled for the new entry, so a put that spills
            // allocates no new node or element.
            element.setKey(key);
            element.setValue(value);
        } else {
            element = new CacheElement(key, value);
        }
        // -1 is the expire time stored when no Expirable is given.
        element.setExpireTime((expiry != null) ? expiry.getExpireTime() : -1L);

        if (nextNode != null) {
            ((CacheNode) nextNode).setElement(element);
        } else {
            nextNode = new CacheNodeWrapper(element);
        }

        // Returns the in-memory value held for key before this call.
        oldValue = hashIndex.put(key, nextNode);
        // hashIndex.put returns the displaced node, so its element's value becomes the result and
        // the node goes to list.touch. A key held only in the file index yields null here.
        if (oldValue != null) {
            CacheNode oldNode = (CacheNode) oldValue;
            oldValue = ((CacheElement) oldNode.getElement()).getValue();
            list.touch(oldNode);
        }
        list.add((CacheNode) nextNode);

        // beforePut runs on every put, including one that replaces an existing key.
        beforePut();
        return oldValue;
    }

    /**
     * An in-memory hit returns the element's value and takes its node out. Otherwise the lookup
     * falls through to the file index. beforeGet runs only when something was found.
     */
    public final synchronized Object remove(String key) {
        Object value;
        Object nextNode;

        if ((nextNode = hashIndex.remove(key)) != null) {
            value = ((CacheNode) nextNode).getElement();
            value = ((CacheElement) value).getValue();
            list.touch((CacheNode) nextNode);
            // The file index is cleared for the same key as well, so a spilled copy does not
            // survive a memory hit.
            super.remove(key);
        } else {
            value = super.remove(key);
        }

        if (value != null)
            beforeGet();

        return value;
    }

    public final synchronized Object nextExpired(long expiry) {
        Object value;
        Object nextNode;
        CacheElement element;
        String key;

        // Only one element is examined per call, and the cursor restarts only when exhausted, so
        // repeated calls walk the list round-robin.
        if (!cursor.hasMoreElements())
            cursor.reset();
        // A missing element, a live unexpired one or a keyless one each defer to the file index
        // when it holds entries, and otherwise yield null.
        if ((element = (CacheElement) cursor.nextElement()) == null) {
            if (super.currentSize() > 0)
                return super.nextExpired(expiry);
            else
                return null;
        }
        if (!element.isInvalid() && !element.isExpiredAt(expiry)) {
            if (super.currentSize() > 0)
                return super.nextExpired(expiry);
            else
                return null;
        }
        if ((key = element.getKey()) == null) {
            if (super.currentSize() > 0)
                return super.nextExpired(expiry);
            else
                return null;
        }

        // If the key is no longer in hashIndex, the file index supplies the next expired value
        // instead. beforeGet runs only when some value was found.
        if ((nextNode = hashIndex.remove(key)) != null) {
            value = ((CacheNode) nextNode).getElement();
            value = ((CacheElement) value).getValue();
            list.touch((CacheNode) nextNode);
            super.remove(key);
        } else {
            value = super.nextExpired(expiry);
        }

        if (value != null)
            beforeGet();
        return value;
    }
}
