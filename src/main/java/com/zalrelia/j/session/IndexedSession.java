package com.zalrelia.j.session;

import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.soap.AbstractWrapper;
import com.zalrelia.m.mm7.Mm7Envelope;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.soap.common.SoapEnvelopeBase;

/**
 * indexed session impl
 */
public class IndexedSession extends AbstractWrapper {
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
    public IndexedSession(Packet encapsulator) {
        super(encapsulator);
    }

    /**
     * Subclasses override this to supply another packet type, as SizedSession does.
     */
    protected SoapEnvelopeBase createEnvelope() {
        return new Mm7Envelope();
    }

    /* (non-Javadoc)
     * @see com.zalrelia.j.session.Session#getSystemId()
     */
    public final String getSystemId() {
        // Returns null both when no packet is held and when the packet has no id.
        Mm7Envelope p = (Mm7Envelope) getEnvelope();
        if (p != null) {
            return p.getTransactionId();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalrelia.j.session.Session#setSystemId(java.lang.String)
     */
    public final void setSystemId(String v) {
        // Silently ignored while no packet is held, so the value is dropped.
        Mm7Envelope p = (Mm7Envelope) getEnvelope();
        if (p != null) {
            p.setTransactionId(v);
        }
    }

    /**
     * Sets the MM7 body of the envelope (see <i>setPayload</i>).
     */
    public void setBody(BaseSoapMessage body) {
        setPayload(body);
    }
}
