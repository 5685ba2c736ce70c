package com.zalrelia.j.session;

import com.zalrelia.soap.Packet;
import com.zalrelia.soap.DefaultPacket;

/**
 * Final IndexedSession variant that can be given an initial capacity.
 */
public final class SizedSession extends IndexedSession {
    /**
     * default constructor
     */
    public SizedSession() {
    }

    /**
     * created with reference capacity 
     * 
     * @param capacity : initial capacity
     */
    public SizedSession(int capacity) {
        // The capacity is passed to IndexedSession unchanged.
        super(capacity);
    }

    /**
     * Supplies a plain DefaultPacket in place of the BindPacket that IndexedSession builds.
     */
    protected final Packet createPacket() {
        return new DefaultPacket();
    }
}
