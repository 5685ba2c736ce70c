package com.zalrelia.j.session;

import com.zalrelia.mm7.envelope.Rel5Mm7Envelope;
import com.zalrelia.soap.common.SoapEnvelopeBase;

public final class DefaultSession extends BaseSession {
    /**
     * default constructor
     */
    public DefaultSession() {
        super();
    }

    /**
     * Supplies the REL-5 envelope in place of the Mm7Envelope that BaseSession builds.
     */
    protected final SoapEnvelopeBase createEnvelope() {
        return new Rel5Mm7Envelope();
    }
}
