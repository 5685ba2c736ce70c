/*
 * Keeps properties only in memory, each as a HashElement wrapped in a node that is pushed onto a
 * CacheList and indexed by key in a HashIndex. get reads through the index. set either overwrites
 * the existing element's value or creates and registers a new node.
 */
package com.zalrelia.properties;

import com.zalrelia.cache.HashElement;
import com.zalrelia.cache.HashIndex;
import com.zalrelia.cache.CacheList;
import com.zalrelia.cache.CacheNode;
import com.zalrelia.cache.CacheNodeWrapper;

public final class HashProperties extends PropertiesCache {
    private CacheList list;
    private HashIndex hashTable;

    public HashProperties() {
        super("properties.hash");

        this.list = new CacheList();
        this.hashTable = new HashIndex();
    }

    public final void finalize() {
        super.finalize();

        this.list = null;
        this.hashTable = null;
    }

    public final synchronized Object get(String key) {
        Object nextNode;
        HashElement element;

        // Returns null both when no node exists and when the node carries no element.
        if ((nextNode = hashTable.get(key)) != null && (element = (HashElement) ((CacheNode) nextNode).getElement()) != null) {
            return element.getValue();
        }
        return null;
    }

    public final synchronized Object set(String key, Object value) {
        Object nextNode;
        HashElement element;
        Object oldKeyValue;

        // An existing key is updated in place, even to null, keeping its node. The list is left
        // untouched.
        if ((nextNode = hashTable.get(key)) != null) {
            if ((element = (HashElement) ((CacheNode) nextNode).getElement()) == null) {
                throw new RuntimeException("null key element");
            } else {
                oldKeyValue = element.getValue();

                element.setValue(value);
            }
        } else {
            // A null value for an absent key stores nothing and returns null, so beforePut runs
            // only on a real insertion.
            if (value != null) {
                element = new HashElement(key, value);
                nextNode = new CacheNodeWrapper(element);
                list.push((CacheNode) nextNode);
                hashTable.put(key, nextNode);
                beforePut();
            }

            oldKeyValue = null;
        }

        return oldKeyValue;
    }
}
