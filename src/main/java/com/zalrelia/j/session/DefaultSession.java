package com.zalrelia.j.session;

import com.zalrelia.soap.Packet;
import com.zalrelia.soap.DefaultPacket;

public final class DefaultSession extends BaseSession {
    /**
     * default constructor
     */
    public DefaultSession() {
        super();
    }

    /**
     * Supplies a plain DefaultPacket in place of the BindPacket that BaseSession builds.
     */
    protected final Packet createPacket() {
        return new DefaultPacket();
    }
}
