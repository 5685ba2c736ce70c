package com.zalrelia.j.session;

import com.zalrelia.http.soap.AbstractMessage;
import com.zalrelia.packet.transport.Encapsulator;
import com.zalrelia.soap.Packet;
import com.zalrelia.soap.bind.BindPacket;

/**
 * Session built on AbstractMessage. The system fields live in the held packet, not in this object,
 * so they exist only while a packet is held.
 */
public class BaseSession extends AbstractMessage implements Session {
    /**
     * default constructor
     */
    public BaseSession() {
        super();
    }

    /**
     * specified encapsulator 
     * 
     * @param encapsulator : the related encapsulator reference
     */
    public BaseSession(Encapsulator encapsulator) {
        super(encapsulator);
    }

    /**
     * Subclasses override this to supply another packet type.
     */
    protected Packet createPacket() {
        return new BindPacket();
    }

    /**
     * Silently ignored while no packet is held.
     */
    public final void setSystemType(String v) {
        BindPacket p = (BindPacket) getPacket();
        if (p != null) {
            p.setSystemType(v);
        }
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
