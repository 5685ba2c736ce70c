package com.zalrelia.j.session;

import com.zalrelia.mm7.envelope.Rel5Mm7Envelope;
import com.zalrelia.soap.common.SoapEnvelopeBase;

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
     * Supplies the REL-5 envelope in place of the Mm7Envelope that IndexedSession builds.
     */
    protected final SoapEnvelopeBase createEnvelope() {
        return new Rel5Mm7Envelope();
    }
}
