package com.zalrelia.j.session;

import com.zalrelia.http.soap.AbstractWrapper;
import com.zalrelia.packet.transport.Encapsulator;
import com.zalrelia.soap.Packet;
import com.zalrelia.soap.bind.BindPacket;

/**
 * indexed session impl
 */
public class IndexedSession extends AbstractWrapper implements Session {
    /**
     * default constructor
     */
    public IndexedSession() {
        super();
    }

    /**
     * created with reference capacity 
     * 
     * @param capacity : initial capacity
     */
    public IndexedSession(int capacity) {
        // The capacity is passed to AbstractWrapper unchanged.
        super(capacity);
    }

    /**
     * specified encapsulator 
     * 
     * @param encapsulator : the related encapsulator reference
     */
    public IndexedSession(Encapsulator encapsulator) {
        super(encapsulator);
    }

    /**
     * Subclasses override this to supply another packet type, as SizedSession does.
     */
    protected Packet createPacket() {
        return new BindPacket();
    }

    /* (non-Javadoc)
     * @see com.zalrelia.j.session.Session#getSystemId()
     */
    public final String getSystemId() {
        // Returns null both when no packet is held and when the packet has no id.
        BindPacket p = (BindPacket) getPacket();
        if (p != null) {
            return p.getSystemId();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalrelia.j.session.Session#setSystemId(java.lang.String)
     */
    public final void setSystemId(String v) {
        // Silently ignored while no packet is held, so the value is dropped.
        BindPacket p = (BindPacket) getPacket();
        if (p != null) {
            p.setSystemId(v);
        }
    }
}
