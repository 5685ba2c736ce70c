/*
 * Session message whose system id lives in the transaction id of an MM7 SOAP envelope.
 * createEnvelope supplies an Mm7Envelope, which subclasses such as DefaultSession replace. Every
 * accessor casts getEnvelope to Mm7Envelope, and when there is no envelope yet it does nothing or
 * returns null.
 */
package com.zalrelia.j.session;

import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.soap.AbstractMessage;
import com.zalrelia.m.mm7.Mm7Envelope;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.soap.common.SoapEnvelopeBase;

public class BaseSession extends AbstractMessage {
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
    public BaseSession(Packet encapsulator) {
        super(encapsulator);
    }

    protected SoapEnvelopeBase createEnvelope() {
        return new Mm7Envelope();
    }

    /**
     * Writes the same transaction id as setSystemId, so whichever of the two runs last decides
     * what getSystemId returns.
     */
    public final void setSystemType(String v) {
        Mm7Envelope p = (Mm7Envelope) getEnvelope();
        if (p != null) {
            p.setTransactionId(v);
        }
    }

    /* (non-Javadoc)
     * @see com.zalrelia.j.session.Session#getSystemId()
     */
    public final String getSystemId() {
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
