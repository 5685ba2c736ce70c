/*
 * Backs properties with a java.util.Hashtable, which throws NullPointerException for a null key or
 * value, so set with null throws instead of storing.
 */
package com.zalrelia.properties;

import java.util.Hashtable;

public final class HashtableProperties extends PropertiesCache {
    private Hashtable table;

    public HashtableProperties() {
        super("properties.hashtable");

        table = new Hashtable();
    }

    public final void finalize() {
        super.finalize();

        table.clear();
        table = null;
    }

    public final synchronized int currentSize() {
        return table.size();
    }

    public final synchronized Object get(String key) {
        return table.get(key);
    }

    public final synchronized Object set(String key, Object value) {
        int size;
        Object oldKeyValue;

        size = table.size();
        oldKeyValue = table.put(key, value);
        // beforePut runs only when put added a key, detected by the size growing.
        if (size < table.size())
            beforePut();

        return oldKeyValue;
    }
}
